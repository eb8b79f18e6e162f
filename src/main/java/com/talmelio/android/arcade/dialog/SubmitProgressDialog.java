/*
 * Shows a confirm-or-progress dialog around a single API request. The caller builds an argument
 * Bundle with buildArguments and sets labels and messages; applyArguments copies the uri, method
 * and params from that bundle into package fields. Pressing submit, or having no label on either
 * button, swaps the buttons for a spinner, calls the callback's onPrepare and starts a
 * SubmitProgressTask, which reads those fields on a background thread. The task and
 * ProgressCancelListener share the submitTask field, and toasts, the login redirect and onComplete
 * are left to the task.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog that launches an Api request and shows a progress spinner while loading.
 */
public class SubmitProgressDialog extends AlertDialog {
    private final TextView bodyText;
    private final ProgressBar progressBar;
    private final View buttonsView;
    private final TextView submitButton;
    private final TextView cancelButton;

    /**
     * Success and error messages are read by SubmitProgressTask after the request; an empty
     * success message or a blank error message means no toast.
     */
    String successMessage;
    String errorMessage;
    RequestMethod requestMethod;
    String requestUri;
    /**
     * Raw Map rebuilt on every applyArguments from the params bundle; POST and POST_SECURE send
     * it, DELETE does not.
     */
    Map params;
    Bundle requestData;
    SubmitCallback callback;
    /**
     * The task currently running, or null; submit replaces it and ProgressCancelListener clears
     * it.
     */
    SubmitProgressTask submitTask;


    /**
     * Defaults to a plain POST with no params.
     */
    public static Bundle buildArguments(String sourceUri) {
        return buildArguments(sourceUri, RequestMethod.POST, null);
    }

    public static Bundle buildArguments(String sourceUri, RequestMethod method) {
        return buildArguments(sourceUri, method, null);
    }

    /**
     * The keys uri, method and params are the ones applyArguments reads back. The method is stored
     * by its enum name so valueOf can restore it, e.g. POST_SECURE round-trips as the string
     * POST_SECURE; a null method fails here with NullPointerException.
     */
    public static Bundle buildArguments(String sourceUri, RequestMethod method, Bundle data) {
        Bundle arguments = new Bundle(3);
        arguments.putString("uri", sourceUri);
        arguments.putString("method", method.toString());
        if (data != null) {
            arguments.putBundle("params", data);
        }
        return arguments;
    }


    /**
     * The request is loaded by applyArguments when the dialog is prepared, after its owner has set
     * the button labels: a dialog left without labels submits at once then.
     */
    public SubmitProgressDialog(Bundle data, Activity owner, SubmitCallback callback) {
        super(owner);
        this.callback = callback;

        View dialogView = getLayoutInflater().inflate(R.layout.submit_progress_dialog, null);
        setView(dialogView);
        setIcon(R.drawable.dialog_icon_default);

        bodyText = (TextView) dialogView.findViewById(R.id.body);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_bar);
        buttonsView = dialogView.findViewById(R.id.buttons);
        submitButton = (TextView) dialogView.findViewById(R.id.submit_button);
        cancelButton = (TextView) dialogView.findViewById(R.id.cancel_button);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        cancelButton.setOnClickListener(new SubmitCancelClickListener(this));

        // Back press and outside touch both cancel the dialog, which reaches
        // ProgressCancelListener and stops any running task.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new ProgressCancelListener(this));
        // SubmitProgressTask later fetches this owner with getOwnerActivity to show its toasts and
        // to check whether the activity is finishing.
        setOwnerActivity(owner);

        // The bundle is only stored here; requestUri, requestMethod and params stay null until
        // applyArguments parses it.
        requestData = data;
    }

    /**
     * A missing method string makes valueOf throw NullPointerException and an unknown one
     * IllegalArgumentException; a missing uri just leaves requestUri null.
     */
    public void applyArguments(Bundle data) {
        requestData = data;
        // Showing the buttons and hiding the spinner undoes an earlier submit, so a reused dialog
        // starts again from its confirm state.
        buttonsView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        requestUri = data.getString("uri");
        requestMethod = RequestMethod.valueOf(data.getString("method"));

        params = new HashMap();
        Bundle paramData = data.getBundle("params");
        if (paramData != null) {
            // Each value is read as a string: a non-string value, such as an int, makes getString
            // return null, so that key maps to null in params.
            for (String key : paramData.keySet()) {
                params.put(key, paramData.getString(key));
            }
        }

        // without button labels the request is submitted right away
        if (StringUtils.isBlank(submitButton.getText())
                && StringUtils.isBlank(cancelButton.getText())) {
            submit();
        }
    }

    public void setSubmitTextRes(int textRes) {
        // Zero clears the label instead of loading resource 0; when both buttons are cleared this
        // way, applyArguments submits at once.
        if (textRes == 0) {
            submitButton.setText(null);
        } else {
            submitButton.setText(textRes);
        }
    }

    public void setCancelTextRes(int textRes) {
        if (textRes == 0) {
            cancelButton.setText(null);
        } else {
            cancelButton.setText(textRes);
        }
    }


    public void setBodyTextRes(int textRes) {
        bodyText.setText(textRes);
    }

    public void setBodyText(String text) {
        bodyText.setText(text);
    }

    public void setSuccessMessageRes(int messageRes) {
        // The resource is turned into text here, so the task only ever reads a String.
        successMessage = StringUtils.getString(messageRes);
    }

    public void setSuccessMessage(String message) {
        successMessage = message;
    }

    public void setErrorMessageRes(int messageRes) {
        // An error message that is blank after resolving shows no toast, just like an unset one.
        errorMessage = StringUtils.getString(messageRes);
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }


    /**
     * A running task reads this field at each use, so a callback set mid-request receives that
     * request's onResponse and onComplete.
     */
    public void setCallback(SubmitCallback callback) {
        this.callback = callback;
    }


    /**
     * onPrepare runs on the calling thread before any task starts, with the same requestData
     * bundle later passed to onResponse and onComplete.
     */
    protected void submit() {
        buttonsView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        if (callback != null) {
            callback.onPrepare(requestData);
        }

        if (submitTask != null) {
            Logger.info("Canceling previous SubmitProgressTask");
            // Once cancelled, the old task skips onPostExecute, so only the new request shows a
            // result.
            submitTask.cancel(true);
        }

        submitTask = new SubmitProgressTask(this);
        // The task is started only after onPrepare has returned.
        submitTask.execute();
    }
}
