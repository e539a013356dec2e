package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.ChooseMenuForDashBoardActivity;
import com.lorvoza.app.activity.PdfViewActivity;
import com.lorvoza.app.activity.PreviewImageActivity;
import com.lorvoza.app.entity.LightUserInfoItem;
import com.lorvoza.app.fragment.AppPageFragment;
import com.lorvoza.app.jsbeen.ActionSheet;
import com.lorvoza.app.jsbeen.Alert;
import com.lorvoza.app.jsbeen.Confirm;
import com.lorvoza.app.jsbeen.DatePickerInputData;
import com.lorvoza.app.jsbeen.DeviceConnectPrinterBean;
import com.lorvoza.app.jsbeen.DevicePrintContentBean;
import com.lorvoza.app.jsbeen.Loading;
import com.lorvoza.app.jsbeen.Pdf;
import com.lorvoza.app.jsbeen.Screen;
import com.lorvoza.app.jsbeen.SelectBean;
import com.lorvoza.app.jsbeen.SinglePickerData;
import com.lorvoza.app.jsbeen.StorageBean;
import com.lorvoza.app.jsbeen.StorageBean2;
import com.lorvoza.app.jsbeen.StorageBean3;
import com.lorvoza.app.jsbeen.StorageBeanUserInfo;
import com.lorvoza.app.jsbeen.StorageItem;
import com.lorvoza.app.jsbeen.StorageItem2;
import com.lorvoza.app.jsbeen.StorageItem3;
import com.lorvoza.app.jsbeen.StorageItemUserInfo;
import com.lorvoza.app.jsbeen.ToastBean;
import com.lorvoza.app.jsbeen.result.ActionSheetBean;
import com.lorvoza.app.jsbeen.result.ActionSheetItem;
import com.lorvoza.app.jsbeen.result.ConfirmBean;
import com.lorvoza.app.jsbeen.result.ConfirmData;
import com.lorvoza.app.jsbeen.result.DeviceInfo;
import com.lorvoza.app.jsbeen.result.ImInfo;
import com.lorvoza.app.jsbeen.result.JsSinglePickerBean;
import com.lorvoza.app.jsbeen.result.JsSinglePickerData;
import com.lorvoza.app.jsbeen.result.PhoneCallData;
import com.lorvoza.app.jsbeen.result.PreViewImageBean;
import com.lorvoza.app.jsbeen.result.PrinterIsConnectedBean;
import com.lorvoza.app.jsbeen.result.PrinterIsConnectedData;
import com.lorvoza.app.jsbeen.result.SpecialBean;
import com.lorvoza.app.jsbeen.result.StringBean;
import com.lorvoza.app.widget.FieldChoseDialog;
import com.lorvoza.app.widget.JsSinglePickerDialog;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

/**
 * 向 JS bridge 注册各个处理器
 */
public class JsApiRegistrar {

    /**
     * err 0 with msg "success" and no result.
     */
    private static void replySuccess(WebViewJavascriptBridge.JsResponder responder) {
        // Success replies that carry no result are all serialized with toJsonNullRes. A null
        // responder means the JS side asked for no answer, so nothing is sent and no error is
        // raised.
        if (responder != null) {
            SpecialBean bean = new SpecialBean();
            bean.setMsg("success");
            bean.setErr(0);
            responder.respond(bean.toJsonNullRes());
        }
    }

    /**
     * err 2: the request's data is missing or cannot be read.
     */
    private static void replyParamError(WebViewJavascriptBridge.JsResponder responder) {
        // Most handlers here call this from their catch block. Any exception while parsing or
        // while acting on the data therefore reaches JS as err 2, not only a malformed payload.
        // The message is fixed and carries no detail about what failed.
        if (responder != null) {
            SpecialBean bean = new SpecialBean();
            bean.setErr(2);
            bean.setMsg("参数无效");
            responder.respond(bean.toJsonNullRes());
        }
    }

    // === 媒体 ===

    // 语音录制
    public static void registerMediaRecording(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        // Registration-only entries like this fix just the API name; the behavior lives in the
        // handler passed in. The name string is exactly what JS calls, so changing it breaks every
        // page that uses it.
        bridge.registerHandler("media.recording", handler);
    }

    // 停止录音
    public static void registerMediaStopRecord(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        bridge.registerHandler("media.stopRecord", handler);
    }

    // 将音频转换成文字
    public static void registerVoiceToText(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        bridge.registerHandler("media.voiceToText", handler);
    }

    // 停止语音识别
    public static void registerStopRecognition(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        bridge.registerHandler("media.stopRecognition", handler);
    }

    // 播放语音
    public static void registerPlayVoice(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        bridge.registerHandler("media.playVoice", handler);
    }

    // 暂停播放语音
    public static void registerPauseVoice(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        // The bridge name here is media.onPauseVoice, with an on prefix the method name lacks; JS
        // must call that exact string.
        bridge.registerHandler("media.onPauseVoice", handler);
    }

    // 上传语音文件
    public static void registerUploadVoice(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        bridge.registerHandler("media.uploadVoice", handler);
    }

    // 下载语音文件
    public static void registerDownloadVoice(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        bridge.registerHandler("media.downloadVoice", handler);
    }

    // 语音转码
    public static void registerVoiceTranscoding(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        bridge.registerHandler("media.voiceTranscoding", handler);
    }

    // === UI层 ===

    // 添加导航栏按钮
    public static void registerAddNavBtn(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        // Like the media entries, this only binds the name; adding and removing nav buttons is
        // done by the supplied handlers.
        bridge.registerHandler("ui.addNavBtn", handler);
    }

    // 删除导航栏按钮
    public static void registerRemoveNavBtn(WebViewJavascriptBridge bridge, WebViewJavascriptBridge.JsHandler handler) {
        bridge.registerHandler("ui.removeNavBtn", handler);
    }

    // 显示弹窗
    public static void registerAlert(WebViewJavascriptBridge bridge, Activity activity) {
        // The reply is deferred: nothing is sent when the dialog opens. Only onConfirm answers,
        // with err 0 and res echoing the button text from the request, so no other path in this
        // handler replies once the dialog is up.
        bridge.registerHandler("ui.alert", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsResponder responder) {
                try {
                    // If parsing yields null, the first getter call throws and the catch below
                    // answers err 2 without showing a dialog.
                    final Alert alert = JSON.parseObject(data, Alert.class);
                    DialogUtils.showMessageDialog(activity, alert.getTitle(), alert.getContent(),
                            alert.getButtonText(), new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    if (responder != null) {
                                        StringBean bean = new StringBean();
                                        bean.setErr(0);
                                        bean.setMsg("调用弹框成功");
                                        bean.setRes(alert.getButtonText());
                                        responder.respond(JsonUtils.toJson(bean));
                                    }
                                }
                            });
                } catch (Exception e) {
                    replyParamError(responder);
                }
            }
        });
    }

    // 预览pdf
    public static void registerPreviewPdf(WebViewJavascriptBridge bridge, Activity activity) {
        bridge.registerHandler("ui.previewPdf", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    final Pdf pdf = JSON.parseObject(data, Pdf.class);
                    // The viewer activity gets the URL and title as the extras url and title. The
                    // reply is sent right after startActivity, so success means only that the
                    // launch did not throw, not that the PDF loaded.
                    Intent intent = new Intent(activity, PdfViewActivity.class);
                    intent.putExtra("url", pdf.getPdfUrl());
                    intent.putExtra("title", pdf.getTitle());
                    activity.startActivity(intent);
                    if (responder != null) {
                        SpecialBean bean = new SpecialBean();
                        bean.setErr(0);
                        bean.setMsg("调用预览pdf成功");
                        responder.respond(bean.toJsonNullRes());
                    }
                } catch (Exception e) {
                    replyParamError(responder);
                }

            }
        });
    }

    // 显示确认框
    public static void registerConfirm(WebViewJavascriptBridge bridge, Activity activity) {
        bridge.registerHandler("ui.confirm", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsResponder responder) {
                try {
                    // The request supplies both button texts; the cancel text goes to the left
                    // button and the confirm text to the right one.
                    final Confirm confirm = JSON.parseObject(data, Confirm.class);
                    DialogUtils.showDialogWithButtons(activity, confirm.getTitle(), confirm.getContent(),
                            confirm.getCancelButtonText(), confirm.getConfirmButtonText(), new DialogListener() {
                                @Override
                                public void OnLeftButtonClicked() {
                                    if (responder != null) {
                                        ConfirmBean bean = new ConfirmBean();
                                        ConfirmData confirmData = new ConfirmData();
                                        confirmData.setData(0);
                                        bean.setRes(confirmData);
                                        bean.setErr(0);
                                        bean.setMsg("");
                                        responder.respond(JsonUtils.toJson(bean));

                                    }
                                }

                                @Override
                                public void OnRightButtonClicked() {
                                    if (responder != null) {
                                        ConfirmBean bean = new ConfirmBean();
                                        ConfirmData confirmData = new ConfirmData();
                                        confirmData.setData(1);
                                        bean.setRes(confirmData);
                                        bean.setErr(0);
                                        bean.setMsg("");
                                        responder.respond(JsonUtils.toJson(bean));
                                    }
                                }
                            });
                } catch (Exception e) {
                    replyParamError(responder);
                }

            }
        });
    }

    // 显示消息提示框
    public static void registerShowToast(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("ui.showToast", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    final ToastBean toastBean = JSON.parseObject(data, ToastBean.class);
                    // The hide listener does nothing, so the reply is not tied to the toast
                    // disappearing; it is sent right after show(). Type, content and duration are
                    // passed through as parsed, with no range checks here.
                    CustomToast.init(
                            toastBean.getType(),
                            toastBean.getContent(),
                            toastBean.getDuration(),
                            new OnToastHideListener() {
                                @Override
                                public void onHide() {
                                }
                            }).show();
                    if (responder != null) {
                        StringBean bean = new StringBean();
                        bean.setErr(0);
                        bean.setMsg("显示toast成功");
                        bean.setRes("");
                        responder.respond(JsonUtils.toJson(bean));
                    }
                } catch (Exception e) {
                    replyParamError(responder);
                }
            }
        });
    }

    // 隐藏消息提示框
    public static void registerHideToast(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("ui.hideToast", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // The request data is ignored. hide is called on the shared CustomToast instance
                // and success is always reported, with no check whether a toast was showing.
                CustomToast.getInstance().hide();
                if (responder != null) {
                    StringBean bean = new StringBean();
                    bean.setErr(0);
                    bean.setMsg("隐藏toast成功");
                    bean.setRes("");
                    responder.respond(JsonUtils.toJson(bean));

                }
            }
        });
    }

    // 显示加载提示框
    public static void registerShowLoading(WebViewJavascriptBridge bridge, Activity activity) {
        bridge.registerHandler("ui.showLoading", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    final Loading loading = JSON.parseObject(data, Loading.class);
                    // dismissLoadingDialog in ui.hideLoading takes no reference, so the dialog
                    // shown here is tracked inside DialogUtils; the two handlers are linked only
                    // through it. The reply is sent immediately, not when loading ends.
                    DialogUtils.showLoadingDialog(activity, loading.getContent(), false);
                    if (responder != null) {
                        StringBean bean = new StringBean();
                        bean.setErr(0);
                        bean.setMsg("显示loading成功");
                        bean.setRes("");
                        responder.respond(JsonUtils.toJson(bean));

                    }
                } catch (Exception e) {
                    replyParamError(responder);
                }

            }
        });
    }

    // 隐藏加载提示框
    public static void registerHideLoading(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("ui.hideLoading", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // No check is made whether a loading dialog exists; the reply is always success.
                DialogUtils.dismissLoadingDialog();
                if (responder != null) {
                    StringBean bean = new StringBean();
                    bean.setErr(0);
                    bean.setMsg("隐藏loading成功");
                    bean.setRes("");
                    responder.respond(JsonUtils.toJson(bean));

                }
            }
        });
    }

    // 显示对话框
    public static void registerShowActionSheet(WebViewJavascriptBridge bridge, Activity activity) {
        bridge.registerHandler("ui.showActionSheet", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsResponder responder) {
                try {
                    final ActionSheet actionSheet = JSON.parseObject(data, ActionSheet.class);
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
                    // A null sheet, a null list or an empty list answers err 2 before anything is
                    // shown; the dialog built on the line above is then simply never displayed.
                    if (actionSheet == null || actionSheet.getItems() == null || actionSheet.getItems().size() <= 0) {
                        replyParamError(responder);
                        return;
                    }
                    for (int i = 0; i < actionSheet.getItems().size(); i++) {
                        // The loop index is copied into a final local so each listener reports its
                        // own position. For items [A, B, C], tapping C answers err 0 with
                        // res.index 2.
                        final int index = i;
                        customAlertDialog.addItem(actionSheet.getItems().get(i), new CustomAlertDialog.onSeparateItemClickListener() {

                            @Override
                            public void onClick() {
                                if (responder != null) {
                                    ActionSheetBean bean = new ActionSheetBean();
                                    bean.setErr(0);
                                    bean.setMsg("显示actionsheet成功");
                                    ActionSheetItem actionSheetItem = new ActionSheetItem();
                                    actionSheetItem.setIndex(index);
                                    bean.setRes(actionSheetItem);
                                    responder.respond(JsonUtils.toJson(bean));
                                }
                            }
                        });
                    }
                    // The cancel row is appended after the request's items and has no index of its
                    // own; it answers err 5 instead. For three items JS never receives index 3.
                    customAlertDialog.addItem("取消", new CustomAlertDialog.onSeparateItemClickListener() {

                        @Override
                        public void onClick() {
                            if (responder != null) {
                                SpecialBean bean = new SpecialBean();
                                bean.setErr(5);
                                bean.setMsg("用户取消选择");
                                responder.respond(bean.toJsonNullRes());
                            }
                        }
                    });
                    customAlertDialog.show();
                    // The cancel listener is attached after show(); cancelling the dialog, for
                    // example with the back key, answers err 5 just like the cancel row.
                    customAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (responder != null) {
                                SpecialBean bean = new SpecialBean();
                                bean.setErr(5);
                                bean.setMsg("用户取消选择");
                                responder.respond(bean.toJsonNullRes());
                            }
                        }
                    });
                } catch (Exception e) {
                    replyParamError(responder);
                }
            }
        });
    }

    // 显示日期选择器
    public static void registerDatePicker(WebViewJavascriptBridge bridge, Activity activity) {
        bridge.registerHandler("ui.datePicker", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    DatePickerInputData tmpData = JSON.parseObject(data, DatePickerInputData.class);
                    // DatePickerHelper builds the whole reply string itself, so the date format
                    // and the err codes for date picks are defined there; deliver forwards that
                    // string to JS unchanged.
                    AlertDialog datePickerDialog = new DatePickerHelper().createPickerDialog(activity, tmpData.getType(),
                            tmpData.getBtnitems(), tmpData.getMin(), tmpData.getMax(), tmpData.getStart(), tmpData.getEnd(),
                            tmpData.getWeekitems(),
                            new DatePickerHelper.ResultCallback() {

                                @Override
                                public void deliver(final String result) {
                                    if (responder != null) {
                                        responder.respond(result);
                                    }
                                }
                            });
                    // Buttons are recolored only after show(), because an AlertDialog creates its
                    // buttons while showing and getButton returns null before that. Negative gets
                    // the grey color_666666, positive the bottom_selected color.
                    datePickerDialog.show();
                    Button btnLeft = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    btnLeft.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_666666));
                    Button btnRight = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btnRight.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.bottom_selected));
                } catch (Exception e) {
                    replyParamError(responder);
                }
            }
        });
    }

    // 显示单选列表
    public static void registerRadioPicker(WebViewJavascriptBridge bridge, Activity activity) {
        bridge.registerHandler("ui.radioPicker", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsResponder responder) {
                try {
                    SinglePickerData singlePickerData = JSON.parseObject(data, SinglePickerData.class);
                    // A null parse result is answered with err 2 here instead of throwing; a parse
                    // exception reaches the same reply through the catch.
                    if (singlePickerData != null) {
                        JsSinglePickerDialog dialog = new JsSinglePickerDialog(activity,
                            singlePickerData.getTitle(), singlePickerData.getItems(), singlePickerData.getSelected(), new JsSinglePickerDialog.OnPickListener() {

                                @Override
                                public void onPicked(int btnNumber, int index) {
                                    // btnNumber 5 is the dialog's cancel signal and answers err 5
                                    // with msg cancel. Any other value is treated as a pick and
                                    // answers err 0 with res.index set to the chosen row position.
                                    if (5 == btnNumber) {
                                        SpecialBean jsResponseBean = new SpecialBean();
                                        jsResponseBean.setErr(5);
                                        jsResponseBean.setMsg("cancel");
                                        responder.respond(jsResponseBean.toJsonNullRes());
                                    } else {
                                        JsSinglePickerBean jsResponseBean = new JsSinglePickerBean();
                                        jsResponseBean.setErr(0);
                                        jsResponseBean.setMsg("success");
                                        JsSinglePickerData data = new JsSinglePickerData();
                                        data.setIndex(index);
                                        jsResponseBean.setRes(data);
                                        responder.respond(JSON.toJSONString(jsResponseBean));
                                    }
                                }
                            });
                        dialog.show();
                        // As with the date picker, the buttons are recolored only after the dialog
                        // has been shown.
                        Button btnLeft = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        btnLeft.setTextColor(BaseApplication.getInstance().getResources()
                                .getColor(R.color.color_666666));
                        Button btnRight = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        btnRight.setTextColor(BaseApplication.getInstance().getResources()
                                .getColor(R.color.bottom_selected));
                    } else {
                        replyParamError(responder);
                    }
                } catch (Exception e) {
                    replyParamError(responder);
                }

            }
        });
    }

    // 显示选择列表
    public static void registerSelect(WebViewJavascriptBridge bridge, Activity activity) {
        bridge.registerHandler("ui.select", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsResponder responder) {
                try {
                    SelectBean tmpData = JSON.parseObject(data, SelectBean.class);
                    // FieldChoseDialog gets the title, the multiple flag, the options, the
                    // preselected entries and the limit, and hands back a finished reply string;
                    // this handler only forwards it to JS.
                    FieldChoseDialog dialog = new FieldChoseDialog(activity, tmpData.getTitle(),
                            tmpData.getMultiple(), tmpData.getOptions(), tmpData.getSeleted(), tmpData.getLimit(),
                            new FieldChoseDialog.ResultCallback() {

                                @Override
                                public void onResult(String callback) {
                                    if (responder != null) {
                                        responder.respond(callback);
                                    }
                                }
                            });
                    dialog.show();
                } catch (Exception e) {
                    replyParamError(responder);
                }
            }
        });
    }

    /**
     * Hands the caller the responder of a call whose answer is produced later, outside this class.
     * registerStorePicker relies on it because its own handler never replies.
     */
    public interface ResultCallback {
        void onResult(WebViewJavascriptBridge.JsResponder responder);
    }

    // 显示门店列表
    public static void registerStorePicker(
        WebViewJavascriptBridge bridge,
        Fragment fragment,
        ResultCallback callback
    ) {
        bridge.registerHandler("ui.storePicker", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // The throttle key joins the activity's and the fragment's toString with the API
                // name, so repeated calls are detected per page. A call judged a rapid repeat
                // returns without any reply, which leaves that JS callback unanswered.
                String name = fragment.getActivity().toString() + fragment.toString() + "ui.storePicker";
                Log.e("name:", name + System.currentTimeMillis());
                boolean flag = ClickThrottle.getInstance().isRapidRepeat(name);
                if (flag) {
                    Log.e("name2:", name + System.currentTimeMillis() + "true-fastclick");
                    return;
                } else {
                    Log.e("name2:", name + System.currentTimeMillis() + "false-fastclick");
                }
                // Order matters here. The responder goes to the callback first, then the raw
                // request JSON is written to BaseApplication.tempStorListJsonStr, and only then is
                // the picker started, so the shared field is set before the new activity runs. The
                // fragment's onActivityResult must match request code 376 to handle the picker's
                // result.
                callback.onResult(responder);
                Intent intent = new Intent(fragment.getActivity(), ChooseMenuForDashBoardActivity.class);
                BaseApplication.getInstance().tempStorListJsonStr = data;
                fragment.startActivityForResult(intent, 376);
                fragment.getActivity().overridePendingTransition(R.anim.actionsheet_dialog_in,
                        R.anim.actionsheet_dialog_out);
            }
        });
    }

    // 图片选择
    public static void registerChooseImage(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("ui.chooseImage", handler);
    }

    // 图片预览
    public static void registerPreviewImage(WebViewJavascriptBridge bridge, Fragment fragment) {
        bridge.registerHandler("ui.previewImage", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    // This handler parses with JsonUtils rather than fastjson. A null bean, a null
                    // image list and an empty list all answer err 2 without opening the preview.
                    PreViewImageBean tmpData = JsonUtils.fromJson(data, PreViewImageBean.class);
                    if (tmpData == null || tmpData.getImages() == null || tmpData.getImages().size() <= 0) {
                        replyParamError(responder);
                        return;
                    }
                    Intent intent = new Intent(fragment.getActivity(), PreviewImageActivity.class);
                    // The whole bean travels in the intent under imagesbean, so PreViewImageBean
                    // has to stay Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("imagesbean", tmpData);
                    fragment.startActivity(intent);
                    // Success is sent as soon as the preview activity is started, not when the
                    // user closes it.
                    replySuccess(responder);
                } catch (Exception e) {
                    replyParamError(responder);
                }


            }
        });
    }

    // === 存储 ===

    // 存储数据
    public static void registerStorageSet(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("storage.set", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    StorageItem storageItem = JSON.parseObject(data,
                            StorageItem.class);
                    // Only the key is required. The slot is not checked, so whatever value it has
                    // becomes part of the stored key.
                    if (storageItem == null || TextUtils.isEmpty(storageItem.getKey())) {
                        replyParamError(responder);
                        return;
                    }
                    // The stored key is key, a dash, then slot; key token with slot page1 gives
                    // token-page1. The stored value is the entire request JSON, not only its value
                    // field, which is why storage.get parses it again.
                    UserPrefs.putValue(storageItem.getKey() + "-" + storageItem.getSlot(), data);
                    // A read-back check follows the write: if the stored value comes back empty
                    // the call answers err 3, otherwise err 0 with the parsed item echoed as res.
                    if (TextUtils.isEmpty(String.valueOf(UserPrefs.getValue(storageItem.getKey() + "-" + storageItem.getSlot(), "")))) {
                        if (responder != null) {
                            SpecialBean bean = new SpecialBean();
                            bean.setErr(3);
                            bean.setMsg("set发生未知错误");
                            responder.respond(bean.toJsonNullRes());
                        }
                    } else {
                        if (responder != null) {
                            StorageBean bean = new StorageBean();
                            bean.setErr(0);
                            bean.setRes(storageItem);
                            responder.respond(JSON.toJSONString(bean));
                        }
                    }
                } catch (Exception e) {
                    replyParamError(responder);
                }

            }
        });
    }

    // 取出数据
    public static void registerStorageGet(WebViewJavascriptBridge bridge, final AppPageFragment page) {
        bridge.registerHandler("storage.get", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    StorageItem storageItem = JSON.parseObject(data, StorageItem.class);
                    if (storageItem == null || TextUtils.isEmpty(storageItem.getKey())) {
                        replyParamError(responder);
                        return;
                    }
                    // The same key-slot joining as storage.set is used, so key device with slot
                    // system yields device-system, one of the three reserved keys checked next.
                    String key = storageItem.getKey() + "-" + storageItem.getSlot();
                    // Device and user info go only to the app's own pages.
                    boolean systemKey = "device-system".equals(key) || "user-system".equals(key) || "deviceID-system".equals(key);
                    // Access rule: the key must exist in UserPrefs, except device-system, which is
                    // built live and needs no stored entry. A reserved key also needs
                    // page.isTrustedPage(). An untrusted page asking for user-system gets err 10,
                    // the same answer as a missing key, so it cannot tell the two cases apart.
                    if ((UserPrefs.containsKey(key) || "device-system".equals(key)) && (!systemKey || page.isTrustedPage())) {

                        // This value is used only by the generic branch at the end; the reserved
                        // branches read or build their own.
                        String value = String.valueOf(UserPrefs.getValue(key, ""));
                        if (responder != null) {
                            if ("device-system".equals(key)) {
                                StorageBean3 bean = new StorageBean3();
                                bean.setErr(0);
                                DeviceInfo deviceInfo = new DeviceInfo();
                                // Device info is assembled at call time from DeviceInfo2, UuidFile
                                // and EnvConfig; nothing under device-system is read from
                                // UserPrefs.
                                deviceInfo.setSystemVersion(DeviceInfo2.getOsVersion());
                                deviceInfo.setModelName(DeviceInfo2.getModel());
                                deviceInfo.setResolution(DeviceInfo2.getScreenSize());
                                deviceInfo.setUuid(UuidFile.loadUuid());
                                deviceInfo.setMac(DeviceInfo2.getMacAddress());
                                deviceInfo.setImei(DeviceInfo2.getImei());
                                deviceInfo.setEnvironment(EnvConfig.getEnv());
                                StorageItem3 storageItemT = new StorageItem3();
                                storageItemT.setValue(deviceInfo);
                                bean.setRes(storageItemT);
                                bean.setMsg("取值成功");
                                responder.respond(JSON.toJSONString(bean));

                            } else if ("user-system".equals(key)) {
                                // user-system is parsed straight into LightUserInfoItem instead of
                                // going through StorageItem, so it is read in a different format
                                // from keys saved by storage.set.
                                LightUserInfoItem userInfoItem = JsonUtils.fromJson(
                                        String.valueOf(UserPrefs.getValue("user-system", "")),
                                        LightUserInfoItem.class);
                                StorageBeanUserInfo bean = new StorageBeanUserInfo();
                                bean.setErr(0);
                                StorageItemUserInfo storageItem2 = new StorageItemUserInfo();
                                storageItem2.setValue(userInfoItem);
                                bean.setRes(storageItem2);
                                bean.setMsg("取值成功");
                                responder.respond(JSON.toJSONString(bean));
                            } else if ("deviceID-system".equals(key)) {
                                // deviceID-system is returned as the stored string, without any
                                // parsing.
                                String id = String.valueOf(UserPrefs.getValue(key, ""));
                                StorageBean2 bean = new StorageBean2();
                                bean.setErr(0);
                                StorageItem2 storageItem2 = new StorageItem2();
                                storageItem2.setValue(id);
                                bean.setRes(storageItem2);
                                bean.setMsg("取值成功");
                                responder.respond(JSON.toJSONString(bean));
                            } else {
                                StorageBean2 bean = new StorageBean2();
                                bean.setErr(0);
                                StorageItem2 storageItem2 = new StorageItem2();

                                // Generic keys hold the full JSON saved by storage.set, so it is
                                // parsed back into StorageItem and only its value field is
                                // returned. A stored string that does not parse that way throws,
                                // and the catch answers err 2 rather than err 10.
                                storageItem2.setValue(JSON.parseObject(value, StorageItem.class).getValue());
                                bean.setRes(storageItem2);
                                bean.setMsg("取值成功");
                                responder.respond(JSON.toJSONString(bean));
                            }

                        }
                    } else {
                        if (responder != null) {
                            SpecialBean bean = new SpecialBean();
                            bean.setErr(10);
                            bean.setMsg("key不存在");
                            responder.respond(bean.toJsonNullRes());
                        }

                    }
                } catch (Exception e) {
                    replyParamError(responder);
                }

            }
        });
    }

    // 删除数据
    public static void registerStorageDelete(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("storage.del", new WebViewJavascriptBridge.JsHandler() {

            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    StorageItem storageItem = JSON.parseObject(data,
                            StorageItem.class);
                    if (storageItem == null || TextUtils.isEmpty(storageItem.getKey())) {
                        replyParamError(responder);
                        return;
                    }
                    // The same key-slot joining as storage.set and storage.get is used, so a
                    // different slot deletes a different entry.
                    UserPrefs.removeValue(storageItem.getKey() + "-" + storageItem.getSlot());
                    // Success is judged by checking that the key is gone afterwards, so deleting a
                    // key that never existed also answers err 0. Only a key still present after
                    // removal answers err 3.
                    if (!UserPrefs.containsKey(storageItem.getKey() + "-" + storageItem.getSlot())) {
                        if (responder != null) {
                            SpecialBean bean = new SpecialBean();
                            bean.setErr(0);
                            bean.setMsg("删除成功");
                            responder.respond(bean.toJsonNullRes());
                        }
                    } else {
                        if (responder != null) {
                            SpecialBean bean = new SpecialBean();
                            bean.setErr(3);
                            bean.setMsg("删除失败");
                            responder.respond(bean.toJsonNullRes());
                        }
                    }
                } catch (Exception e) {
                    replyParamError(responder);
                }
            }
        });
    }

    /**
     * Receives the orientation just requested by device.landScapeLeft; true means landscape and
     * false portrait.
     */
    public interface OrientationCallback {
        void onOrientationChanged(boolean isLandscape);
    }

    // === 移动端 ===

    // 屏幕转横版竖版
    public static void registerLandscapeLeft(WebViewJavascriptBridge bridge,
        Activity activity, OrientationCallback callback) {
        bridge.registerHandler("device.landScapeLeft", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    Screen screen = JsonUtils.fromJson(data, Screen.class);
                    // type 1 selects landscape and every other value selects portrait; the
                    // callback is told true or false in step with the orientation that was
                    // requested.
                    if (screen.getType() == 1) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        callback.onOrientationChanged(true);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        callback.onOrientationChanged(false);
                    }
                    // The reply follows setRequestedOrientation and the callback, so success means
                    // the request was made, not that the rotation finished.
                    SpecialBean bean = new SpecialBean();
                    bean.setMsg("转屏成功");
                    bean.setErr(0);
                    responder.respond(bean.toJsonNullRes());
                } catch (Exception e) {
                    replyParamError(responder);
                }
            }
        });
    }

    // 获取地理位置
    public static void registerGetLocation(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("device.getLocation", handler);
    }

    // 打开地图
    public static void registerOpenLocation(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("device.openLocation", handler);
    }

    // 拨打电话
    public static void registerMakePhoneCall(WebViewJavascriptBridge bridge, Activity activity) {
        bridge.registerHandler("device.makePhoneCall", new WebViewJavascriptBridge.JsHandler() {

            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    PhoneCallData tmpData = JsonUtils.fromJson(data, PhoneCallData.class);
                    // The phone number is read from the request's res field and passed to
                    // PhoneDialer as is. The success reply only means dial returned without
                    // throwing; nothing here tracks the call itself.
                    PhoneDialer.dial(tmpData.getRes(), activity);
                    replySuccess(responder);
                } catch (Exception e) {
                    replyParamError(responder);
                }
            }
        });
    }

    // 扫一扫接口
    public static void registerScan(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("device.scan", handler);
    }

    // 获取WiFi信息
    public static void registerGetWifiInfo(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("device.getWifiInfo", handler);
    }

    // 获取网络信息
    public static void registerGetNetworkType(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("device.getNetworkType", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // No parsing is done and no err envelope is added here; whatever getNetworkInfo
                // returns is serialized as the reply.
                responder.respond(JSON.toJSONString(NetworkInfoUtil.getNetworkInfo()));
            }
        });
    }

    // 注册网络改变事件
    public static void registerOnNetworkChange(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("device.onNetworkChange", handler);
    }

    // 解绑网络改变事件
    public static void registerOffNetworkChange(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("device.offNetworkChange", handler);
    }

    // === 窗口层 ===

    // 清理历史页面列表
    public static void registerClearBackList(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("window.clearBackList", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // History clearing is left to ActivityStackManager; success is replied once
                // finishAllExceptTop returns.
                ActivityStackManager.getInstance().finishAllExceptTop();
                replySuccess(responder);
            }
        });
    }

    // 推入窗口
    public static void registerPushWindow(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("window.pushWindow", handler);
    }

    // 打开新页面
    public static void registerWindowOpen(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("window.open", handler);
    }

    // 设置页面下拉刷新是否可用
    public static void registerAllowPullDownRefresh(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("window.allowPullDownRefresh", handler);
    }

    // 设置页面全屏滑动返回
    public static void registerFullscreenPopGesture(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("window.fullscreenPopGesture", handler);
    }

    // 弹出当前页面，添加返回数据
    public static void registerPopWindow(WebViewJavascriptBridge bridge, Activity activity) {
        bridge.registerHandler("window.popWindow",
                new WebViewJavascriptBridge.JsHandler() {
                    @Override
                    public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {

                        // The raw request JSON goes back to the opener as the data extra with
                        // result code 3000, which the opener must match in onActivityResult. No JS
                        // reply is sent, because finish() closes the page that would receive it.
                        Intent intent = new Intent();
                        intent.putExtra("data", data);
                        activity.setResult(3000, intent);
                        activity.finish();
                    }
                });
    }

    // 页面回弹效果
    public static void registerBounces(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("window.bounces", handler);
    }

    // === 系统框架 ===
    // 分享弹窗
    public static void registerShare(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        // Sharing is done entirely by the supplied handler; only the open.share name is fixed
        // here.
        bridge.registerHandler("open.share", handler);
    }

    // 进入IM会话
    public static void registerChatSession(WebViewJavascriptBridge bridge, Activity activity) {
        bridge.registerHandler("open.chatSession", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    ImInfo imInfo = JSON.parseObject(data, ImInfo.class);
                    ImSessionHelper.startImSession(activity, imInfo);
                    replySuccess(responder);
                } catch (Exception e) {
                    replyParamError(responder);
                }
            }
        });
    }

    // 上传附件
    public static void registerUploadFile(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("open.uploadFile", handler);
    }

    // 工具栏
    public static void registerToolBar(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        // Registered under the ui namespace as ui.toolBar even though it sits among the open
        // entries; the handler is supplied by the caller.
        bridge.registerHandler("ui.toolBar", handler);
    }

    // 关闭webview检测
    public static void registerCloseWebviewDetector(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("device.closeWebviewDetector", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // Acknowledges the call and does nothing else; no detector state is touched here.
                replySuccess(responder);
            }
        });

    }

    // 选取地理位置
    public static void registerChooseLocation(
        WebViewJavascriptBridge bridge,
        WebViewJavascriptBridge.JsHandler handler
    ) {
        bridge.registerHandler("device.chooseLocation", handler);
    }

    /**
     * Connects to a network printer over Wi-Fi with the host, port and timeout from the request.
     * The outcome arrives later as a Handler message, not as a return value from connect.
     */
    public static void registerConnectPrint(
        WebViewJavascriptBridge bridge,
        Context context
    ) {
        bridge.registerHandler("device.connectPrint", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // With a null responder nothing is attempted, not even the Wi-Fi check or a
                // connect.
                if (responder != null) {
                    // Without Wi-Fi the user sees a toast and JS gets a failure with detail code
                    // -1 before any connection is tried.
                    if (!NetworkUtil.isWifi(context)) {
                        ToastUtil.showResource(R.string.wifi_disconnect);
                        PrinterResponder.sendFailure(responder, -1001, "PTK_ConnectWiFi", -1, context.getString(R.string.wifi_disconnect));
                    } else {
                        try {
                            DeviceConnectPrinterBean bean = JsonUtils.fromJson(data, DeviceConnectPrinterBean.class);
                            // The handler is installed on the PrinterManager singleton before
                            // connect() so the result message has a receiver when it arrives. Each
                            // call replaces the previous handler, so later messages reach only the
                            // latest caller's responder.
                            PrinterManager.getInstance().setHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    LogUtil.i("xiaoming printer msg.what=", "" + msg.what);
                                    switch (msg.what) {
                                        case 1:
                                            if (responder == null) {
                                                break;
                                            }
                                            // Message what 1 carries the connect result. arg1 0
                                            // means connected, so state becomes 1 and success is
                                            // sent; any other arg1 is passed through as the
                                            // failure detail and state becomes -1.
                                            if (msg.arg1 == 0) {
                                                //成功
                                                PrinterManager.getInstance().setState(1);
                                                PrinterResponder.sendSuccess(responder);
                                            } else {
                                                PrinterResponder.sendFailure(responder, -1001, "PTK_ConnectWiFi",msg.arg1, context.getString(R.string.printer_connect_failure));
                                                PrinterManager.getInstance().setState(-1);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            // Host, port and timeout come straight from the request with no
                            // validation; a null bean throws and is handled by the catch.
                            PrinterManager.getInstance().connect(bean.getHost(), bean.getPort(), bean.getTimeout());
                        } catch (Exception e) {
                            // Any exception, including an unparsable payload, sets the printer
                            // state to -1 and reports detail -1000 with the raw request appended
                            // to the message text.
                            e.printStackTrace();
                            PrinterManager.getInstance().setState(-1);
                            PrinterResponder.sendFailure(responder, -1001, "PTK_ConnectWiFi", -1000, context.getString(R.string.printer_connect_error)+data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Printing runs on a new background thread so the blocking printer calls stay off the caller's
     * thread; every reply is therefore sent from that thread.
     */
    public static void registerPrintContent(
        WebViewJavascriptBridge bridge,
        Context context
    ) {
        bridge.registerHandler("device.printContent", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(final String data, final WebViewJavascriptBridge.JsResponder responder) {
                if (responder != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int result = -1;
                            int clearResult = -1;
                            try {
                                // The printer buffer must clear with result 0 before anything is
                                // printed. A non-zero clear result is reported through
                                // sendClearBufferError and printing is skipped.
                                clearResult = PrinterManager.getInstance().clearBuffer();
                                if (clearResult == 0) {
                                    DevicePrintContentBean bean = JsonUtils.fromJson(data, DevicePrintContentBean.class);
                                    PrinterManager printManager = PrinterManager.getInstance();
                                    result = printManager.print(bean.getContent());
                                    // print returns 0 on success; any other code is passed to JS
                                    // as the failure detail under -1002.
                                    if (result == 0) {
                                        PrinterResponder.sendSuccess(responder);
                                        LogUtil.i("xiaoming 发送数据", bean.getContent());
                                    } else {
                                        PrinterResponder.sendFailure(responder, -1002, "PTK_OutputByOrder", result, context.getString(R.string.printer_not_connect));
                                    }
                                } else {
                                    PrinterResponder.sendClearBufferError(responder, clearResult, context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // clearResult shows how far the work got. If clearBuffer itself
                                // threw, it is still -1 and a clear-buffer error is sent. If it
                                // had returned 0, the failure came while parsing or printing, and
                                // result stays -1 unless print had already returned.
                                if (clearResult == 0) {
                                    PrinterResponder.sendFailure(responder, -1002, "PTK_OutputByOrder", result, context.getString(R.string.printer_not_connect));
                                } else {
                                    PrinterResponder.sendClearBufferError(responder, clearResult, context);
                                }
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Disconnects the shared printer connection. Success, or a -1000 failure with detail -1, is
     * reported; with a null responder the disconnect itself is skipped.
     */
    public static void registerDisconnectPrint(
        WebViewJavascriptBridge bridge,
        Context context
    ) {
        bridge.registerHandler("device.disconnectPrint", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                if (responder != null) {
                    try {
                        PrinterManager.getInstance().disconnect();
                        PrinterResponder.sendSuccess(responder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PrinterResponder.sendFailure(responder, -1000, "PTK_CloseConnectWiFi", -1, context.getString(R.string.printer_disconnect_error));
                    }
                }
            }
        });
    }

    public static void registerIsConnectedPrint(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("device.isConnectedPrint", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    if (responder != null) {
                        PrinterIsConnectedBean bean = new PrinterIsConnectedBean();
                        bean.setErr(0);
                        bean.setMsg("success");
                        PrinterIsConnectedData printerIsConnectedData = new PrinterIsConnectedData();
                        // Connection status comes from PrinterManager.isReady(), not from the
                        // state value set by the connect handler; res.data is true or false
                        // accordingly.
                        if (PrinterManager.getInstance().isReady()) {
                            printerIsConnectedData.setData(true);
                        } else {
                            printerIsConnectedData.setData(false);
                        }
                        bean.setRes(printerIsConnectedData);
                        responder.respond(JsonUtils.toJson(bean));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This fallback reply carries err 2 with no message text.
                    SpecialBean bean = new SpecialBean();
                    bean.setErr(2);
                    responder.respond(bean.toJsonNullRes());
                }
            }
        });
    }

    // 设置剪切板的内容
    public static void registerSetClipBoardData(
        Context context,
        WebViewJavascriptBridge bridge
    ) {
        // Context comes first in this method's parameters, unlike the other register methods. The
        // raw request string and the responder both go to ClipboardBridge.writeClipboard, which
        // sends the reply, so nothing is answered here.
        bridge.registerHandler("device.setClipBoardData", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                ClipboardBridge.writeClipboard(context, data, responder);
            }
        });
    }

    // 获取剪切板的内容
    public static void registerGetClipBoardData(
        final Context context,
        WebViewJavascriptBridge bridge
    ) {
        bridge.registerHandler("device.getClipBoardData", new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // The request data is ignored; readClipboard gets only the context and the
                // responder and sends the answer itself.
                ClipboardBridge.readClipboard(context, responder);
            }
        });
    }
}
