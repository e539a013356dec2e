/*
 * Shows one contact's profile as a business card followed by server-described info modules, and
 * offers share, favourite and group-management actions from a title-bar menu. On view creation it
 * asks the presenter for the profile; the presenter answers through the `return*` callbacks, which
 * build the screen and then ask for the contact's IM account id. The first answer for that id
 * decides whether the host hides its IM entry; any later answer opens a one-to-one chat.
 * Permission bits from the profile, together with group roles read from the IM team cache, decide
 * which menu items appear. Group changes go straight to the IM team service, and outcomes are
 * reported by toasts and local broadcasts.
 */
package com.lorvoza.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.BigPictureActivity;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.db.StatisticsConstants;
import com.lorvoza.app.entity.AccidBean;
import com.lorvoza.app.entity.AddContractBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.BusinessCard;
import com.lorvoza.app.entity.SlinkBean;
import com.lorvoza.app.model.PersonalInfoModel;
import com.lorvoza.app.presenter.PersonalInfoPresenter;
import com.lorvoza.app.widget.CircleImageView;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.demo.session.extension.CardAttachment;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.DeepLinkUrls;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.ImageLoaderHelper;
import unnamed.JsonUtils;
import unnamed.OnHideImListener;
import unnamed.OuterContractContract;
import unnamed.AppPrefs;
import unnamed.SelectionState;
import unnamed.ToastUtil;
import unnamed.UrlOpenUtils;

/**
 * Acts as the presenter's view for profile, account-id, favourite-contact, share-link and exit
 * results, and as a two-button dialog listener whose right button calls the presenter's exit
 * request.
 */
public class LinkManInfoFragment extends BaseFragment<PersonalInfoPresenter, PersonalInfoModel> implements OuterContractContract.View2, DialogListener {

    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.scrollView)
    ScrollView sc;
    /**
     * Read from the arguments under "user_id"; if the key is absent, Bundle.getInt returns 0. Used
     * in every presenter request and in the remove broadcast.
     */
    private int userId;
    /**
     * IM account id of the shown contact. It stays unassigned until the first account-id answer
     * reports can_talk == 1, and it is then used for group role lookups, manager and member
     * changes, and as the recipient of the shared card message.
     */
    public String accid;
    /**
     * Group id from the arguments; a non-empty value is what enables the group-management menu
     * items.
     */
    private String teamId;
    Context context;
    private OnHideImListener imListener;
    private BusinessCard card;
    private String userName;
    private IMMessage message;
    /**
     * Decoded from the low three bits of control_info.op_type in the profile answer; a successful
     * add or remove of a favourite contact updates them later.
     */
    private boolean canAddOuterContract, canRemoveOuterContract, canShareCard;
    /**
     * Makes only the first successful render scroll to the top.
     */
    private boolean needScrollToTop = true;
    /**
     * Switches the meaning of returnAccid: true means the answer decides IM visibility, false
     * means it opens a chat. It is set back to true before each account-id request that
     * returnPersonInfo makes.
     */
    private boolean accidFirstLoad = true;
    /**
     * Position passed in the arguments and echoed back unchanged in the "remove_position"
     * broadcast.
     */
    private int removePosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link_man_info;
    }

    @Override
    public void onAttach(Context context) {
        // Kept so the module click handlers can open URLs with the attached context.
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Must be set before the first account-id answer arrives, because returnAccid calls it without
     * a null check.
     */
    public void setImListener(OnHideImListener listener) {
        imListener = listener;
    }

    @Override
    protected void initViews() {
        // Configures the title bar. The back icon pops the host's back stack, and the menu icon
        // opens showMenuDialog.
        titleBar.setTitleBarText(R.string.main_tab_personal);
        titleBar.setBackIcon(R.drawable.back);
        titleBar.setMenuIcon(R.drawable.more);
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {

            @Override
            public void menu2Listener(View v) {
            }

            @Override
            public void menuListener(View v) {
                showMenuDialog();
            }

            @Override
            public void backListener(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Builds the action menu each time it is opened. The share, add and remove items follow the
     * permission flags; the group items follow roles read from the team cache at this moment.
     */
    private void showMenuDialog() {
        final CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity());
        if (canShareCard) {
            alertDialog.addItem("分享名片", new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    alertDialog.dismiss();
                    // The loading dialog stays up until returnSlink dismisses it.
                    DialogUtils.showDefaultLoadingDialog(getActivity());
                    requestShareLink();
                }
            });
        }
        if (canAddOuterContract) {
            alertDialog.addItem("添加到收藏联系人", new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    presenter.addOuterContract(userId);
                }
            });
        }
        if (canRemoveOuterContract) {
            alertDialog.addItem("移除收藏联系人", new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    presenter.removeOuterContract(userId);
                }
            });
        }
        // Only a non-empty teamId adds group items. Roles are reloaded first so the conditions
        // below use the cached membership. If accid has not been assigned yet, the target lookup
        // uses a null account.
        if (!TextUtils.isEmpty(teamId)) {
            loadSelfTeamRole();
            loadTargetTeamRole();
            // Only the group owner sees this item, and only for another member who is not already
            // a manager.
            if (isCurrentUserOwner && !isCurrentUser(accid) && !isTargetManager) {
                alertDialog.addItem("设为管理员", new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        addManager();
                        // isAdmin and the role are updated before addManager's callback returns;
                        // the failure callbacks reset isAdmin and isTargetManager.
                        isAdmin = true;
                        loadTargetTeamRole();//管理员身份标记刷新
                    }
                });
            }

            // Mirror of the item above: the owner can demote another member who is currently a
            // manager.
            if (isCurrentUserOwner && !isCurrentUser(accid) && isTargetManager) {
                alertDialog.addItem("移除管理员", new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        removeManager();
                        isAdmin = false;
                        loadTargetTeamRole();
                    }
                });
            }

            if (canRemoveMember()) {
                alertDialog.addItem("移出群聊", new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        showRemoveDialog();
                    }
                });
            }
        }
        alertDialog.show();
    }

    /**
     * An owner may remove anyone except themselves. A manager may remove only another member who
     * is neither manager nor owner. For example, a manager viewing an ordinary member gets true,
     * but a manager viewing the owner gets false.
     */
    private boolean canRemoveMember() {
        return (isCurrentUserOwner && !isCurrentUser(accid)) || (isCurrentUserManager && !isCurrentUser(accid) && !isTargetManagerOrOwner());
    }

    private boolean isTargetManagerOrOwner() {
        return (isTargetOwner || isTargetManager);
    }

    /**
     * Asks for confirmation before removing the member. Cancel does nothing; OK marks the removal
     * in progress and starts it.
     */
    private void showRemoveDialog() {
        EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {

            @Override
            public void doCancelAction() {

            }

            @Override
            public void doOkAction() {
                // Set before the request so that other code can see a removal is under way;
                // removeMember clears it on failure.
                isRemovingMember = true;
                removeMember();
            }
        };

        EasyAlertDialogHelper.createOkCancelDiolag(getActivity(), null, getString(R.string.team_member_remove_confirm), getString(R.string.remove), getString(R.string.cancel), true, listener).show();
    }

    /**
     * Removes accid from teamId through the IM team service. On success the screen closes; on
     * failure it stays open with an error toast.
     */
    private void removeMember() {
        DialogUtils.showDefaultLoadingDialog(getActivity());

        NIMClient.getService(TeamService.class).removeMember(teamId, accid).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DialogUtils.dismissLoadingDialog();
                // On success the screen is popped before the toast is shown; the toast still uses
                // the activity reference that is available at that point.
                getActivity().onBackPressed();
                Toast.makeText(getActivity(), R.string.update_success, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(int code) {
                DialogUtils.dismissLoadingDialog();
                // Failure and exception both clear the flag, so isRemovingMember ends up true only
                // after a successful removal.
                isRemovingMember = false;
                Toast.makeText(getActivity(), String.format(getString(R.string.update_failed), code), Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onException(Throwable exception) {
                DialogUtils.dismissLoadingDialog();
                isRemovingMember = false;
                ToastUtil.showWithDuration("请求失败，请稍后重试", 0);
            }
        });
    }

    /**
     * Puts the id, admin flag and removal flag on the host activity's result as RESULT_OK extras
     * "EXTRA_ID", "EXTRA_ISADMIN" and "EXTRA_ISREMOVE".
     */
    public void setResultData(String id, boolean admin, boolean remove) {
        Intent data = new Intent();
        data.putExtra("EXTRA_ID", id);
        data.putExtra("EXTRA_ISADMIN", admin);
        data.putExtra("EXTRA_ISREMOVE", remove);
        // A detached fragment has no activity, so no result is set in that case.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
        }
    }

    private void requestShareLink() {
        // Asks for a short link to this user's address-list deep link; the answer arrives in
        // returnSlink. It needs card, so it works only after a successful profile render.
        // String.valueOf turns a null preference into the text "null".
        presenter.getSlink(String.valueOf(AppPrefs.getPref("token", "")), DeepLinkUrls.userAddressListUrl("" + card.getUser_id()), 1);
    }

    /**
     * Public entry point for opening a chat. It does not reset accidFirstLoad, so once the first
     * answer has been handled, this request's answer goes to the chat-opening branch of
     * returnAccid.
     */
    public void requestAccid() {
        presenter.getAccid(String.valueOf(AppPrefs.getPref("token", "")), "" + userId);
    }

    @Override
    protected void initData() {
        presenter.setVM(this, model);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = getArguments().getInt("user_id");
        teamId = getArguments().getString(LinkManActivity.TEAM_ID);
        removePosition = getArguments().getInt("remove_position");
        requestPersonInfo();
    }

    private void requestPersonInfo() {
        String token = String.valueOf(AppPrefs.getPref("token", ""));
        presenter.getPersonInfo(userId, token);
    }

    @Override
    public void returnPersonInfo(BaseBeanForJsonString bean) {
        switch (bean.getResultCode()) {
            case 200:
                // Clears the previous card and modules so that a repeated answer does not append
                // duplicates.
                container.removeAllViews();
                JsonObject object = bean.getJsonElement().getAsJsonObject();
                // control_info.op_type is a bit mask: bit 0 allows removing the contact, bit 1
                // allows adding, and bit 2 allows sharing.
                int authority = object.get("control_info").getAsJsonObject().get("op_type").getAsInt();
                // With no permissions, the second menu icon is cleared when there is no group
                // context, or when neither isAdmin nor the current user's manager role is set.
                if (authority == 0 && TextUtils.isEmpty(teamId)) {
                    titleBar.setMenuIcon2(null);
                }

                if (authority == 0 && !this.isAdmin && !isCurrentUserManager) {
                    titleBar.setMenuIcon2(null);
                }

                // Pads short binary strings so the last three characters exist. For example, 5
                // gives "101", padded to "000101": remove is true, add is false and share is true.
                // For 0, "0000" gives all false. Because only the last three characters are read,
                // longer padding does no harm.
                String authorityStr = Integer.toBinaryString(authority);
                if (authorityStr.length() < 4) {
                    authorityStr = "000" + authorityStr;
                }
                canRemoveOuterContract = authorityStr.charAt(authorityStr.length() - 1) != '0';//移除
                canAddOuterContract = authorityStr.charAt(authorityStr.length() - 2) != '0';//添加
                canShareCard = authorityStr.charAt(authorityStr.length() - 3) != '0';//分享

                // Kept in a field because the share flow later copies its name, company, title and
                // avatar into the card message.
                card = JsonUtils.fromJson(object.get("business_card").getAsJsonObject().toString(), BusinessCard.class);

                // The card header is always the first child of the container; module views follow
                // in server order.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.business_card, null, false);
                CircleImageView iv_icon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
                TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
                TextView tv_englishname = (TextView) view.findViewById(R.id.tv_englishname);
                TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
                TextView tv_company = (TextView) view.findViewById(R.id.tv_company);
                ImageView iv_company_icon = (ImageView) view.findViewById(R.id.iv_company_icon);
                ImageLoaderHelper.displayImage(iv_icon, card.getAvatar_path(), R.drawable.default_icon);
                // Tapping the avatar opens it full size.
                iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BigPictureActivity.start(getActivity(), card.getAvatar_path());
                    }
                });
                tv_username.setText(card.getName_cn());
                userName = card.getName_cn();
                tv_englishname.setText(card.getName_english());

                // Department line rules: if both title and department are empty, the line is
                // hidden; if only one is present, it shows that one; if both are present, they are
                // joined by a slash or a line break depending on width.
                if (TextUtils.isEmpty(card.getCompany_info().getTitle())) {
                    if (TextUtils.isEmpty(card.getCompany_info().getDepartment())) {
                        tv_department.setVisibility(View.GONE);
                    } else {
                        tv_department.setText(card.getCompany_info().getDepartment());
                    }
                } else {
                    if (TextUtils.isEmpty(card.getCompany_info().getDepartment())) {
                        tv_department.setText(card.getCompany_info().getTitle());
                    } else {
                        // Latin letters count as one unit, everything else as two
                        int length = 0;
                        char[] sl = (card.getCompany_info().getTitle() + "/" + card.getCompany_info().getDepartment()).toCharArray();
                        for (char c : sl) {
                            if (c >= 'A' && c <= 'Z') {
                                length += 1;
                            } else if (c >= 'a' && c <= 'z') {
                                length += 1;
                            } else {
                                length += 2;
                            }
                        }
                        // 32 is the width threshold; at or above it the title and department go on
                        // separate lines.
                        if (length >= 32) {
                            tv_department.setText(card.getCompany_info().getTitle() + "\n" + card.getCompany_info().getDepartment());
                        } else {
                            tv_department.setText(card.getCompany_info().getTitle() + "/" + card.getCompany_info().getDepartment());
                        }
                    }
                }
                tv_company.setText(card.getCompany_info().getCompany());
                ImageLoaderHelper.displayImage(iv_company_icon, card.getCompany_info().getCompany_avatar(), R.drawable.icon_default_logo);
                container.addView(view);

                // show_order.modules lists key names in display order. Each name refers to a
                // sibling object of the response that has "title" and "detail".
                JsonArray modules = object.getAsJsonObject("show_order").getAsJsonArray("modules");
                for (int i = 0; i < modules.size(); i++) {
                    JsonObject moduleJsonObject = object.getAsJsonObject(modules.get(i).getAsString());
                    // A module with an empty title gets no title row, and its details follow the
                    // previous content directly.
                    if (!TextUtils.isEmpty(moduleJsonObject.get("title").getAsString())) {
                        View moduleTitle = LayoutInflater.from(getContext()).inflate(R.layout.module_title, null, false);
                        TextView title = (TextView) moduleTitle.findViewById(R.id.tv_title);
                        title.setText(moduleJsonObject.get("title").getAsString());
                        container.addView(moduleTitle);
                    }
                    JsonArray module1Detail = moduleJsonObject.getAsJsonArray("detail");

                    for (int n = 0; n < module1Detail.size(); n++) {
                        // Every detail entry must contain "click" and "template_type"; each
                        // template also reads its own fields. A missing field makes get(...)
                        // return null, and the getAs call then throws.
                        boolean click = module1Detail.get(n).getAsJsonObject().get("click").getAsBoolean();
                        int type = module1Detail.get(n).getAsJsonObject().get("template_type").getAsInt();
                        // Template 1 shows icon and text. Alignment "left" gives the right spacer
                        // weight 1, which pushes the content left; "right" does the opposite; any
                        // other value keeps the inflated layout.
                        if (type == 1) {
                            View moduleTypeOne = LayoutInflater.from(getContext()).inflate(R.layout.module_type_one, null, false);
                            TextView tv_text = (TextView) moduleTypeOne.findViewById(R.id.tv_text);
                            CircleImageView iv_icon2 = (CircleImageView) moduleTypeOne.findViewById(R.id.iv_icon);
                            ImageView iv_more = (ImageView) moduleTypeOne.findViewById(R.id.iv_more);
                            View view_left = moduleTypeOne.findViewById(R.id.view_left);
                            View view_right = moduleTypeOne.findViewById(R.id.view_right);
                            tv_text.setText(module1Detail.get(n).getAsJsonObject().get("info").getAsString());
                            ImageLoaderHelper.displayImage(iv_icon2,
                                    module1Detail.get(n).getAsJsonObject().get("icon").getAsString(), R.drawable.all_default);
                            String url = module1Detail.get(n).getAsJsonObject().get("goto_url").getAsString();
                            String info = module1Detail.get(n).getAsJsonObject().get("info").getAsString();
                            String alignment = module1Detail.get(n).getAsJsonObject().get("alignment").getAsString();

                            if ("left".equals(alignment)) {
                                view_right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                            } else if ("right".equals(alignment)) {
                                view_left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                            }

                            // A clickable row shows the chevron and opens goto_url, passing info
                            // in a Bundle under "info" when it is non-empty. An empty URL shows a
                            // "no information yet" toast, and a non-clickable row hides the
                            // chevron.
                            if (click) {
                                iv_more.setVisibility(View.VISIBLE);
                                moduleTypeOne.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!TextUtils.isEmpty(url)) {
                                            if (!TextUtils.isEmpty(info)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info", info);
                                                UrlOpenUtils.openUrlWithData(context, url, bundle);
                                            } else {
                                                UrlOpenUtils.openUrlWithData(context, url, null);
                                            }
                                        } else {
                                            ToastUtil.showWithDuration("暂时没有相关信息", 0);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }
                            container.addView(moduleTypeOne);
                        } else if (type == 2) {
                            View moduleTypeTwo = LayoutInflater.from(getContext()).inflate(R.layout.module_type_two, null, false);
                            TextView tv_text = (TextView) moduleTypeTwo.findViewById(R.id.tv_text);
                            CircleImageView iv_icon2 = (CircleImageView) moduleTypeTwo.findViewById(R.id.iv_icon);
                            ImageView iv_more = (ImageView) moduleTypeTwo.findViewById(R.id.iv_more);
                            View view_left = moduleTypeTwo.findViewById(R.id.view_left);
                            View view_right = moduleTypeTwo.findViewById(R.id.view_right);
                            tv_text.setText(module1Detail.get(n).getAsJsonObject().get("info").getAsString());
                            ImageLoaderHelper.displayImage(iv_icon2, module1Detail.get(n).getAsJsonObject().get("icon").getAsString(), R.drawable.all_default);
                            String url = module1Detail.get(n).getAsJsonObject().get("goto_url").getAsString();
                            String info = module1Detail.get(n).getAsJsonObject().get("info").getAsString();
                            String alignment = module1Detail.get(n).getAsJsonObject().get("alignment").getAsString();

                            if ("left".equals(alignment)) {
                                view_right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                            } else if ("right".equals(alignment)) {
                                view_left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                            }

                            if (click) {
                                iv_more.setVisibility(View.VISIBLE);
                                moduleTypeTwo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!TextUtils.isEmpty(url)) {
                                            if (!TextUtils.isEmpty(info)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info", info);
                                                UrlOpenUtils.openUrlWithData(context, url, bundle);
                                            } else {
                                                UrlOpenUtils.openUrlWithData(context, url, null);
                                            }
                                        } else {
                                            ToastUtil.showWithDuration("暂时没有相关信息", 0);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }
                            container.addView(moduleTypeTwo);
                        } else if (type == 3) {
                            View moduleTypeThree = LayoutInflater.from(getContext()).inflate(R.layout.module_type_three, null, false);
                            TextView tv_text_left = (TextView) moduleTypeThree.findViewById(R.id.tv_text_left);
                            TextView tv_text_right = (TextView) moduleTypeThree.findViewById(R.id.tv_text_right);
                            ImageView iv_more = (ImageView) moduleTypeThree.findViewById(R.id.iv_more);
                            View view_left = moduleTypeThree.findViewById(R.id.view_left);
                            View view_right = moduleTypeThree.findViewById(R.id.view_right);
                            tv_text_left.setText(module1Detail.get(n).getAsJsonObject().get("title").getAsString());
                            tv_text_right.setText(module1Detail.get(n).getAsJsonObject().get("info").getAsString());
                            String url = module1Detail.get(n).getAsJsonObject().get("goto_url").getAsString();
                            String info = module1Detail.get(n).getAsJsonObject().get("info").getAsString();
                            String alignment = module1Detail.get(n).getAsJsonObject().get("alignment").getAsString();

                            if ("left".equals(alignment)) {
                                view_right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                            } else if ("right".equals(alignment)) {
                                view_left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                            }

                            if (click) {
                                iv_more.setVisibility(View.VISIBLE);
                                moduleTypeThree.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!TextUtils.isEmpty(url)) {
                                            if (!TextUtils.isEmpty(info)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info", info);
                                                UrlOpenUtils.openUrlWithData(context, url, bundle);
                                            } else {
                                                UrlOpenUtils.openUrlWithData(context, url, null);
                                            }
                                        } else {
                                            ToastUtil.showWithDuration("暂时没有相关信息", 0);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }
                            container.addView(moduleTypeThree);
                        } else if (type == 4) {
                            View moduleTypeFour = LayoutInflater.from(getContext()).inflate(R.layout.module_type_four, null, false);
                            TextView tv_top = (TextView) moduleTypeFour.findViewById(R.id.tv_top);
                            TextView tv_middle = (TextView) moduleTypeFour.findViewById(R.id.tv_middle);
                            TextView tv_bottom = (TextView) moduleTypeFour.findViewById(R.id.tv_bottom);
                            ImageView iv_icon3 = (ImageView) moduleTypeFour.findViewById(R.id.iv_icon);
                            ImageView iv_more = (ImageView) moduleTypeFour.findViewById(R.id.iv_more);
                            tv_top.setText(module1Detail.get(n).getAsJsonObject().get("heading").getAsString());
                            tv_middle.setText(module1Detail.get(n).getAsJsonObject().get("subheading").getAsString());
                            // Start and end times are joined with a hyphen as received, without
                            // any date parsing.
                            tv_bottom.setText(module1Detail.get(n).getAsJsonObject().get("start_time").getAsString() +
                                    "-" + module1Detail.get(n).getAsJsonObject().get("end_time").getAsString());
                            ImageLoaderHelper.displayImage(iv_icon3,
                                    module1Detail.get(n).getAsJsonObject().get("icon").getAsString(), R.drawable.icon_default_logo);
                            String url = module1Detail.get(n).getAsJsonObject().get("goto_url").getAsString();
                            String info = module1Detail.get(n).getAsJsonObject().get("info").getAsString();
                            if (click) {
                                iv_more.setVisibility(View.VISIBLE);
                                moduleTypeFour.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!TextUtils.isEmpty(url)) {
                                            if (!TextUtils.isEmpty(info)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info", info);
                                                UrlOpenUtils.openUrlWithData(context, url, bundle);
                                            } else {
                                                UrlOpenUtils.openUrlWithData(context, url, null);
                                            }
                                        } else {
                                            ToastUtil.showWithDuration("暂时没有相关信息", 0);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }

                            container.addView(moduleTypeFour);
                        }
                        // Thin dividers go between the detail rows of one module, not after the
                        // last row. A divider is still added after an entry whose type matched no
                        // template.
                        if (n < (module1Detail.size() - 1)) {
                            View moduleLineView = LayoutInflater.from(getContext()).inflate(R.layout.module_line_view, null, false);
                            container.addView(moduleLineView);
                        }
                    }
                    // A thicker separator goes between modules; none follows the last one.
                    if (i < (modules.size() - 1)) {
                        View moduleSeparateView = LayoutInflater.from(getContext()).inflate(R.layout.module_separate_view, null, false);
                        container.addView(moduleSeparateView);
                    }
                }
                if (needScrollToTop) {
                    sc.smoothScrollTo(0, 0);
                    needScrollToTop = false;
                }
                break;
            case 400:
                ToastUtil.show(bean.getErrorMsg());
                break;
            case 600:
                ToastUtil.show(bean.getErrorMsg());
                break;
        }
        // The reset is needed because an earlier requestAccid may have switched returnAccid into
        // chat mode. Without it, this answer would open a chat instead of deciding IM visibility.
        accidFirstLoad = true;
        presenter.getAccid(String.valueOf(AppPrefs.getPref("token", "")), "" + userId);
    }

    @Override
    public void returnExit(BaseBean bean) {
    }

    @Override
    public void returnAccid(BaseBean bean) {
        if (bean.getResultCode() == 200) {
            AccidBean accidBean = (AccidBean) bean;
            if (accidFirstLoad) {
                // The flag is cleared before deciding, so every later answer goes to the
                // chat-opening branch until returnPersonInfo sets it again.
                accidFirstLoad = false;
                // IM is hidden when the result is missing, empty, or has an empty accid; accid is
                // then left unassigned.
                if (accidBean == null || accidBean.getResult() == null || accidBean.getResult().size() == 0
                        || TextUtils.isEmpty(accidBean.getResult().get(0).getAccid())) {
                    imListener.onHideIm(true);
                } else {
                    // can_talk must equal 1 for the contact to be chattable; any other value hides
                    // IM and leaves accid unassigned.
                    if (accidBean.getResult().get(0).getCan_talk() == 1) {
                        accid = accidBean.getResult().get(0).getAccid();
                        // Even when chat is possible, IM is hidden if the local hide preference is
                        // on, or if the contact's account equals the logged-in account stored in
                        // preferences, which means the user is viewing themselves.
                        if ((boolean) AppPrefs.getPref(AppPrefs.hideImKey, false)) {
                            imListener.onHideIm(true);
                        } else {
                            if (accidBean.getResult().get(0).getAccid().equals(AppPrefs.getPref(AppPrefs.accidKey, ""))) {
                                imListener.onHideIm(true);
                            } else {
                                imListener.onHideIm(false);
                            }
                        }
                    } else {
                        imListener.onHideIm(true);
                    }
                }
            } else {
                // In chat mode the first result row's account is used with the name from the last
                // profile render, which may be null if no render succeeded.
                if (accidBean != null && accidBean.getResult() != null && accidBean.getResult().size() != 0 && accidBean.getResult().get(0) != null) {
                    SessionHelper.startP2PSession(getActivity(), accidBean.getResult().get(0).getAccid(), userName);
                } else {
                    ToastUtil.showWithDuration("请求失败，请稍后重试", 0);
                }
            }
        } else {
            ToastUtil.show(bean.getErrorMsg());
        }
    }

    @Override
    public void returnAddOuterContract(BaseBean bean) {
        if (bean.getResultCode() == 200) {
            AddContractBean addContractBean = (AddContractBean) bean;
            if (addContractBean != null && addContractBean.getResult() != null && !TextUtils.isEmpty(addContractBean.getResult().getMessage())) {
                ToastUtil.show(addContractBean.getResult().getMessage());
            }
            // Swapping the flags makes the next menu show remove instead of add. The
            // "refresh_outerlink" broadcast lets any registered list reload.
            if (addContractBean != null && addContractBean.getResult() != null && addContractBean.getResult().getData() == 1) {
                canAddOuterContract = false;
                canRemoveOuterContract = true;
                Intent intent = new Intent("refresh_outerlink");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        } else {
            ToastUtil.show(bean.getErrorMsg());
        }
    }

    @Override
    public void returnRemoveOuterContract(BaseBean bean) {
        if (bean.getResultCode() == 200) {
            AddContractBean addContractBean = (AddContractBean) bean;
            if (addContractBean != null && addContractBean.getResult() != null && !TextUtils.isEmpty(addContractBean.getResult().getMessage())) {
                ToastUtil.show(addContractBean.getResult().getMessage());
            }
            if (addContractBean != null && addContractBean.getResult() != null && addContractBean.getResult().getData() == 1) {
                Intent intent = new Intent("remove_position");
                intent.putExtra("remove_position", removePosition);
                // Lists check the row at that position is this user before dropping it.
                intent.putExtra("user_id", userId);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                // After a successful removal the broadcast is sent first, and then this screen is
                // closed.
                getActivity().onBackPressed();
            }
        } else {
            ToastUtil.show(bean.getErrorMsg());
        }
    }

    @Override
    public void returnSlink(BaseBean bean) {
        DialogUtils.dismissLoadingDialog();
        if (bean.getResultCode() == 200) {
            SlinkBean slinkBean = (SlinkBean) bean;
            // Builds a card attachment from the stored card and the returned short link, so a
            // profile must have rendered successfully before sharing.
            CardAttachment cardAttachment = new CardAttachment();
            cardAttachment.setName_cn(card.getName_cn());
            cardAttachment.setName_en(card.getName_english());
            cardAttachment.setCompany(card.getCompany_info().getCompany());
            cardAttachment.setAvatar(card.getAvatar_path());
            cardAttachment.setTitle(card.getCompany_info().getTitle());
            cardAttachment.setUrl(slinkBean.getResult().getShort_link());
            cardAttachment.setType_name("个人名片");
            // The message is addressed P2P to accid; the text is a preview string made from the
            // contact's name.
            message = MessageBuilder.createCustomMessage(accid, SessionTypeEnum.P2P, "推荐了" + card.getName_cn(), cardAttachment);
            // Remote extension fields sent with the message; "v" joins the app name, "_android_"
            // and the app version name.
            Map<String, Object> map = new HashMap<>();
            map.put("msg_type", 12);
            map.put("msg_id", 0);
            map.put("app_id", "0");
            map.put("send_time", "");
            map.put("v", AppConfig.getAppName() + "_android_" +
                    AppConfig.getVersionName(BaseApplication.getAppContext()));
            message.setRemoteExtension(map);
            // The message is stored in shared selection state for the transmit screen to read,
            // then that screen is opened with the value 120.
            SelectionState.selectMessage(message);
            TransmitActivity.start(getActivity(), 120);
        } else {
            ToastUtil.show(bean.getErrorMsg());
        }
    }

    @Override
    public void backListener(View v) {
        super.backListener(v);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        // Resume and pause call onHiddenChanged(false) and onHiddenChanged(true), so visibility
        // handling also runs when the host activity comes to the foreground or goes to the
        // background.
        super.onResume();
        onHiddenChanged(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        onHiddenChanged(true);
    }

    @Override
    public void OnLeftButtonClicked() {
    }

    @Override
    public void OnRightButtonClicked() {
        presenter.exit(String.valueOf(AppPrefs.getPref("token", "")));
    }

    @Override
    protected boolean isStatisticsEnabled() {
        statisticsSource = StatisticsConstants.CONTACTSDETAIL + userId;
        return true;
    }

    /**
     * Compares the logged-in IM account with the given string; a null or different value gives
     * false.
     */
    private boolean isCurrentUser(String userId) {
        return NimUIKit.getAccount().equals(userId);
    }

    /**
     * Role flags of the logged-in user in teamId, filled by loadSelfTeamRole.
     */
    private boolean isCurrentUserManager = false;
    private boolean isCurrentUserOwner = false;

    /**
     * Role flags of the shown contact in teamId, filled by loadTargetTeamRole and updated by the
     * manager callbacks.
     */
    private boolean isTargetManager = false;
    private boolean isTargetOwner = false;

    /**
     * Public admin marker for the contact. It is set by the menu actions, cleared on a failed
     * promotion, and read when deciding the second menu icon.
     */
    public boolean isAdmin = false;

    /**
     * True while a confirmed removal is in progress or after it has succeeded; removeMember clears
     * it on failure.
     */
    public boolean isRemovingMember = false;

    /**
     * Reads the logged-in user's membership from the team cache. It only ever sets the flags to
     * true, so a true value stays true for this fragment.
     */
    private void loadSelfTeamRole() {
        TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(teamId, NimUIKit.getAccount());
        if (teamMember != null) {
            if (teamMember.getType() == TeamMemberType.Manager) {
                isCurrentUserManager = true;
            } else if (teamMember.getType() == TeamMemberType.Owner) {
                isCurrentUserOwner = true;
            }
        }
    }

    /**
     * Same lookup for accid. A null accid or a missing cache entry leaves both flags unchanged.
     */
    private void loadTargetTeamRole() {
        TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(teamId, accid);
        if (teamMember != null) {
            if (teamMember.getType() == TeamMemberType.Manager) {
                isTargetManager = true;
            } else if (teamMember.getType() == TeamMemberType.Owner) {
                isTargetOwner = true;
            }
        }
    }

    // 添加管理员
    private void addManager() {
        // Promotes accid to manager of teamId as a single-element account list. The loading dialog
        // is dismissed in every callback.
        DialogUtils.showDefaultLoadingDialog(getActivity());

        List<String> accounts = new ArrayList<>();
        accounts.add(accid);
        NIMClient.getService(TeamService.class).addManagers(teamId, accounts).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> param) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(getActivity(), R.string.update_success, Toast.LENGTH_LONG).show();

                // On success the role flag is set, so the next menu shows the demote item.
                isTargetManager = true;
            }

            @Override
            public void onFailed(int code) {
                DialogUtils.dismissLoadingDialog();

                Toast.makeText(getActivity(), String.format(getString(R.string.update_failed), code), Toast.LENGTH_LONG)
                        .show();

                // On failure or exception both the role flag and isAdmin are cleared, which undoes
                // the click handler setting isAdmin to true.
                isTargetManager = false;
                isAdmin = false;
            }

            @Override
            public void onException(Throwable exception) {
                DialogUtils.dismissLoadingDialog();

                isTargetManager = false;
                isAdmin = false;
            }
        });
    }

    // 移除管理员
    private void removeManager() {
        // Demotes accid in teamId with the same single-element list and the same loading-dialog
        // handling as addManager.
        DialogUtils.showDefaultLoadingDialog(getActivity());

        List<String> accounts = new ArrayList<>();
        accounts.add(accid);
        NIMClient.getService(TeamService.class).removeManagers(teamId, accounts).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> param) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(getActivity(), R.string.update_success, Toast.LENGTH_LONG).show();

                isTargetManager = false;
            }

            @Override
            public void onFailed(int code) {
                // On failure or exception the target is treated as a manager again, which undoes
                // the demotion the click handler assumed.
                isTargetManager = true;
                DialogUtils.dismissLoadingDialog();

                Toast.makeText(getActivity(), String.format(getString(R.string.update_failed), code), Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onException(Throwable exception) {
                isTargetManager = true;
                DialogUtils.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
