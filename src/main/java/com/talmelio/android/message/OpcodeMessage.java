package com.talmelio.android.message;

import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import org.json.JSONObject;

/**
 * Represents a JSON message made of an opcode and its params.
 * 
 */
public class OpcodeMessage {
  private final String opcode;
  private final JSONObject params;

  /**
   * Create a new OpcodeMessage from the given {@code JSONObject}, which should
   * look like this:
   * <p><code>{ "opcode": "my_opcode", "params": {...} }</code></p>
   * @param json The JSONObject to read
   */
  public OpcodeMessage(JSONObject json) {
    this(json.optString("opcode"), json.optJSONObject("params"));
  }

  /**
   * Create a new OpcodeMessage from the given parameters. If {@code params} is
   * {@code null}, substitutes an empty {@code JSONObject} instead.
   * @param opcode The opcode (validated)
   * @param params The params object
   */
  public OpcodeMessage(String opcode, JSONObject params) {
    // substitute an empty object for missing params.
    if (params == null) {
      Logger.warn("Null params argument, substituting");
      params = new JSONObject();
    }
    if (StringUtils.isEmpty(opcode)) {
      throw new IllegalArgumentException("Invalid JSON opcode");
    }
    this.opcode = opcode;
    this.params = params;
  }

  /**
   * Get the opcode.
   * @return The opcode
   */
  public String getOpcode() {
    return opcode;
  }

  /**
   * Get the params.
   * @return The params object
   */
  public JSONObject getParams() {
    return params;
  }
}
