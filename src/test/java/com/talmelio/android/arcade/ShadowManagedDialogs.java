package com.talmelio.android.arcade;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: Robolectric's showDialog creates a managed dialog through onCreateDialog(int) alone,
 * while a device calls onCreateDialog(int, Bundle) with the arguments (the only one the app's
 * activities implement) and prepares the dialog before every show. This shadow does as a device
 * does. Registered for every test in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Dialog dialog = getDialogById(id);
        if (dialog == null) {
            dialog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog",
                    from(int.class, id), from(Bundle.class, args));
            if (dialog == null) {
                return false;
            }
            // As Activity.createDialog: the dialog builds its views before it is first prepared.
            ReflectionHelpers.callInstanceMethod(dialog, "dispatchOnCreate", from(Bundle.class, null));
            Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
            dialogs.put(id, dialog);
        }
        ReflectionHelpers.callInstanceMethod(realActivity, "onPrepareDialog",
                from(int.class, id), from(Dialog.class, dialog), from(Bundle.class, args));
        dialog.show();
        return true;
    }
}
