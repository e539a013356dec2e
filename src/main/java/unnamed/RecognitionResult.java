package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON params of the speech engine's asr.partial and asr.finish events: results_recognition,
 * result_type ("final_result" on the last one), error, sub_error and desc.
 */
public class RecognitionResult {

    private String[] results;
    private String resultType;
    private int errorCode;
    private int subErrorCode;
    private String errorMessage;

    /**
     * Text that is not JSON gives a result with error -1 and the text as message.
     */
    public static RecognitionResult parse(String json) {
        RecognitionResult result = new RecognitionResult();
        try {
            JSONObject o = new JSONObject(json == null ? "{}" : json);
            JSONArray array = o.optJSONArray("results_recognition");
            if (array != null) {
                result.results = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    result.results[i] = array.optString(i);
                }
            }
            result.resultType = o.optString("result_type", "");
            result.errorCode = o.optInt("error", 0);
            result.subErrorCode = o.optInt("sub_error", 0);
            result.errorMessage = o.optString("desc", "");
        } catch (JSONException e) {
            result.errorCode = -1;
            result.errorMessage = String.valueOf(json);
        }
        return result;
    }

    public String[] getResults() {
        return results;
    }

    public boolean isFinal() {
        return "final_result".equals(resultType);
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
