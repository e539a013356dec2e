/*
 * Builds the JSON replies sent back to the web page over the JavaScript bridge after a printer
 * call: a failure carries err 3 with a code and a composed message, and success carries err 0 with
 * a null result.
 */
package unnamed;

import android.content.Context;

import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.jsbeen.result.PrinterResultBean;
import com.lorvoza.app.jsbeen.result.PrinterResultData;
import com.lorvoza.app.jsbeen.result.SpecialBean;

public class PrinterResponder {

    public static void sendFailure(WebViewJavascriptBridge.JsResponder responder,int errCode,String message,int errBackCode ,String errorDescription){
        PrinterResultBean prb=new PrinterResultBean();
        prb.setErr(3);
        prb.setMsg("fail");
        PrinterResultData prd =new PrinterResultData();
        prd.setErrorCode(errCode);
        // For example PTK_ClearBuffer with -230003 gives the text PTK_ClearBuffer: -230003
        // followed by the I/O error string.
        prd.setErrorMsg(message+": "+errBackCode+" "+errorDescription);
        prb.setRes(prd);
        responder.respond(JsonUtils.toJsonUnescaped(prb));
    }

    public static void sendSuccess(WebViewJavascriptBridge.JsResponder responder){
        SpecialBean specialBean =new SpecialBean();
        specialBean.setMsg("success");
        specialBean.setErr(0);
        responder.respond(specialBean.toJsonNullRes());
    }

    public static void sendClearBufferError(WebViewJavascriptBridge.JsResponder responder ,int returnCode, Context mContext) {
        // Maps the codes from PrinterConnectionImpl.clearBuffer to string resources; any other
        // code, including -1001 from PrinterManager, gets the unknown-error text.
        sendFailure(responder,-1001, "PTK_ClearBuffer",returnCode,returnCode == -230004 ?
                mContext.getString(R.string.printer_emsg_convert) :
                returnCode == -230005 ?
                        mContext.getString(R.string.printer_emsg_disconnect)  :
                        returnCode == -230003 ?
                                mContext.getString(R.string.printer_emsg_input_or_output) :
                                mContext.getString(R.string.printer_emsg_unknow )
        );
    }
}
