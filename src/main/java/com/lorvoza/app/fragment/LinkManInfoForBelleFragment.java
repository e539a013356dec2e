/*
 * Shows a contact's detail page built from a server JSON response, with a title-bar menu for
 * adding or removing a favorite contact, sharing the business card into a chat and, when opened
 * from a group, changing the member's team role. onViewCreated reads the user id, team id and list
 * position from the arguments and asks the presenter for the person info. returnPersonInfo
 * rebuilds the page, decodes permission bits from op_type, and then asks for the IM account id;
 * the first answer decides through OnHideImListener whether the chat entry is hidden. Contact and
 * share actions go through the presenter and come back through the View2 callbacks, while
 * team-role changes call the NIM TeamService directly. The JWT listener registered in
 * onViewCreated and cleared in onDestroy re-runs the person-info request after a token refresh.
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
import android.view.ViewGroup;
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
import com.lorvoza.app.entity.AccidItem;
import com.lorvoza.app.entity.AddContractBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.BusinessCard;
import com.lorvoza.app.entity.SlinkBean;
import com.lorvoza.app.model.PersonalInfoForBelleModel;
import com.lorvoza.app.presenter.PersonalInfoForBellePresenter;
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

import unnamed.OuterContractV2Contract;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.AppLauncher;
import unnamed.AppConfig;
import unnamed.JsonUtils;
import unnamed.OnHideImListener;
import unnamed.ImageLoaderHelper;
import unnamed.UrlOpenUtils;
import unnamed.DialogUtils;
import unnamed.DeepLinkUrls;
import unnamed.AppPrefs;
import unnamed.ToastUtil;
import unnamed.SelectionState;
import unnamed.DialogListener;

/**
 * 描述：新的联系人详情
 */
public class LinkManInfoForBelleFragment extends BaseFragment<PersonalInfoForBellePresenter, PersonalInfoForBelleModel>
    implements OuterContractV2Contract.View2, JwtRefreshListener, DialogListener {
  @BindView(R.id.container)
  LinearLayout container;

  @BindView(R.id.scrollView)
  ScrollView sc;

  /**
   * Cleared after the first successful render, so later reloads (for example after a JWT refresh)
   * keep the user's scroll position.
   */
  private boolean shouldScrollToTop = true;

  /**
   * Read from the "user_id" argument; Bundle.getInt yields 0 if it is missing. Used for the
   * person-info, accid and contact requests, the removal broadcast and the statistics source.
   */
  private int userId;
  // 用于区分是第一次查询accid，还是弹提示对话框时再次查询accid
  private boolean firstAccidQuery = true;

  /**
   * Bit 0 of op_type; when true the menu offers removal from the favorite contacts.
   */
  private boolean canRemoveContract;
  /**
   * Bit 1 of op_type; set to false after a successful add so the next menu offers removal instead.
   */
  private boolean canAddContract;
  /**
   * Bit 2 of op_type; it is set in the same response that fills businessCard, which
   * requestShareCard and returnSlink both read.
   */
  private boolean canShareCard;
  /**
   * Null until the first 200 person-info response has been parsed.
   */
  private BusinessCard businessCard;

  /**
   * Assigned only when the first accid result has can_talk == 1. It is the target of the
   * team-member operations and the recipient of the shared card message.
   */
  public String accid;
  /**
   * Built in returnSlink and handed to SelectionState before the forward screen opens.
   */
  private IMMessage message;
  /**
   * The Chinese name from the business card, used as the title when a peer-to-peer session is
   * started.
   */
  private String userName;
  /**
   * Read from the "remove_position" argument and only echoed back in the removal broadcast.
   */
  private int removePosition;
  /**
   * Called without a null check in returnAccid, so it must be set before the first accid result
   * arrives.
   */
  private OnHideImListener imListener;
  /**
   * Kept from onAttach and used as the context for opening the goto_url links of clickable rows.
   */
  Context attachedContext;

  // 群组用
  private String teamId;

  /**
   * The role flags below are only ever set to true by the load methods; the manager add and remove
   * callbacks are the only code that writes false.
   */
  private boolean isOwner = false;
  private boolean isSelfManager = false;

  /**
   * The target's role in the team, looked up through accid.
   */
  private boolean isTargetOwner = false;
  private boolean isTargetManager = false;

  /**
   * Switched to its new value as soon as a manager change is chosen, before the server answers;
   * addTeamManager's failure paths put it back to false. returnPersonInfo reads it when deciding
   * on the second menu icon.
   */
  public boolean isAdmin = false;
  /**
   * True while a confirmed member removal is in flight; the failure and exception callbacks reset
   * it.
   */
  public boolean isRemoving = false;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_link_man_info;
  }

  /**
   * The context is stored so that row click handlers can still open links through it.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.attachedContext = context;
  }

  public void setImListener(OnHideImListener imListener) {
    this.imListener = imListener;
  }
  /**
   * Sets up the title bar; the menu icon opens showMenuDialog and the second menu button does
   * nothing.
   */
  @Override
  protected void initViews() {
    titleBar.setTitleBarText(R.string.main_tab_personal);
    titleBar.setBackIcon(R.drawable.back);
    titleBar.setMenuIcon(R.drawable.more);

    titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
      @Override
      public void backListener(View view) {
        getActivity().onBackPressed();
      }

      @Override
      public void menuListener(View view) {
        showMenuDialog();
      }

      @Override
      public void menu2Listener(View view) {

      }
    });
  }

  /**
   * Builds a new dialog on every tap from the current flag values, so entries reflect the latest
   * responses and team-role lookups.
   */
  private void showMenuDialog() {
    CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity());
    if (canShareCard) {
      alertDialog.addItem("分享名片",new CustomAlertDialog.onSeparateItemClickListener() {
        @Override
        public void onClick() {
          alertDialog.dismiss();
          // The loading dialog is dismissed in returnSlink, whatever its result code.
          DialogUtils.showDefaultLoadingDialog(getActivity());
          requestShareCard();
        }
      });
    }
    if (canAddContract) {
      alertDialog.addItem("添加到收藏联系人",new CustomAlertDialog.onSeparateItemClickListener() {
        @Override
        public void onClick() {
          // The result arrives in returnAddOuterContract.
          presenter.addOuterContract(userId);
        }
      });
    }
    if (canRemoveContract) {
      alertDialog.addItem("移除收藏联系人",new CustomAlertDialog.onSeparateItemClickListener() {
        @Override
        public void onClick() {
          // The result arrives in returnRemoveOuterContract.
          presenter.removeOuterContract(userId);
        }
      });
    }

    // Both roles are re-read from TeamDataCache each time the dialog opens, before any team entry
    // is decided.
    if (!TextUtils.isEmpty(teamId)) {
      loadSelfTeamRole();
      loadTargetTeamRole();

      // For a group owner viewing someone else, exactly one of "set as manager" and "remove
      // manager" appears, chosen by isTargetManager.
      if (isOwner && !isCurrentUser(accid) && !isTargetManager) {
        alertDialog.addItem("设为管理员",new CustomAlertDialog.onSeparateItemClickListener() {
          @Override
          public void onClick() {
            addTeamManager();
            // isAdmin changes before the asynchronous call returns; only addTeamManager's failure
            // callbacks undo it.
            isAdmin = true;
            // This re-read only sets flags to true from the cache; isTargetManager itself is
            // updated by the request callback.
            loadTargetTeamRole();
          }
        });
      }

      if (isOwner && !isCurrentUser(accid) && isTargetManager) {
        alertDialog.addItem("移除管理员",new CustomAlertDialog.onSeparateItemClickListener() {
          @Override
          public void onClick() {
            removeTeamManager();
            // removeTeamManager's failure callbacks restore isTargetManager but leave isAdmin
            // false.
            isAdmin = false;
            loadTargetTeamRole();
          }
        });
      }

      // The removal entry still asks for confirmation in showRemoveMemberDialog before any request
      // is sent.
      if (canRemoveFromTeam()) {
        alertDialog.addItem("移出群聊",new CustomAlertDialog.onSeparateItemClickListener() {
          @Override
          public void onClick() {
            showRemoveMemberDialog();
          }
        });
      }
    }


    alertDialog.show();
  }

  /**
   * 是否能踢人
   */
  private boolean canRemoveFromTeam() {
    // An owner may remove anyone except themself; a manager may remove only ordinary members.
    // Example: self Manager and target Owner gives false || (true && true && false) = false.
    return (isOwner && !isCurrentUser(accid)) || (isSelfManager && !isCurrentUser(accid) && !isTargetManagerOrOwner());
  }

  /**
   * 目标用户是否为管理员或群主
   */
  private boolean isTargetManagerOrOwner() {
    return isTargetOwner || isTargetManager;
  }

  /**
   * Cancel does nothing; OK marks the removal as in flight and starts the request.
   */
  private void showRemoveMemberDialog() {
    EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {

      @Override
      public void doCancelAction() {
      }

      @Override
      public void doOkAction() {
        isRemoving = true;
        removeMemberFromTeam();
      }
    };
    EasyAlertDialogHelper.createOkCancelDiolag(getActivity(), null,
        getString(R.string.team_member_remove_confirm),
        getString(R.string.remove), getString(R.string.cancel), true, listener)
        .show();
  }

  /**
   * Removes accid from teamId. On success it leaves the page and shows a toast; on failure or an
   * exception it resets isRemoving and reports the error, the failure message including the SDK
   * code.
   */
  private void removeMemberFromTeam() {
    DialogUtils.showDefaultLoadingDialog(getActivity());
    NIMClient.getService(TeamService.class).removeMember(teamId, accid).setCallback(new RequestCallback<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
        DialogUtils.dismissLoadingDialog();
        getActivity().onBackPressed();
        Toast.makeText(getActivity(), R.string.update_success, Toast.LENGTH_LONG).show();
      }

      @Override
      public void onFailed(int code) {
        DialogUtils.dismissLoadingDialog();
        isRemoving = false;
        Toast.makeText(getActivity(), String.format(getString(R.string.update_failed),
            code), Toast.LENGTH_LONG).show();
      }

      @Override
      public void onException(Throwable exception) {
        DialogUtils.dismissLoadingDialog();
        isRemoving = false;
        ToastUtil.showWithDuration("请求失败，请稍后重试", 0);
      }
    });
  }

  /**
   * Packs the id and the two flags into a RESULT_OK intent for the hosting activity; nothing is
   * set when the fragment is detached.
   */
  public void setResultData(String id, boolean isAdmin, boolean isRemove) {
    Intent intent = new Intent();
    intent.putExtra("EXTRA_ID", id);
    intent.putExtra("EXTRA_ISADMIN", isAdmin);
    intent.putExtra("EXTRA_ISREMOVE", isRemove);
    if (getActivity() != null) {
      getActivity().setResult(Activity.RESULT_OK, intent);
    }
  }

  /**
   * Requires businessCard, which is only filled after a successful person-info load; the answer
   * comes back in returnSlink.
   */
  private void requestShareCard() {
    // The share link points at this user's address-list deep link. The token is read from
    // AppPrefs on each call.
    presenter.getSlink(String.valueOf(AppPrefs.getPref("token", "")), DeepLinkUrls.userAddressListUrl("" + businessCard.getUser_id()), 1);
  }

  /**
   * Unlike returnPersonInfo this does not set firstAccidQuery, so once the first result has been
   * handled its answer opens a peer-to-peer chat.
   */
  public void requestAccid() {
    presenter.getAccid(String.valueOf(AppPrefs.getPref("token", "")), "" + userId);
  }

  /**
   * Every presenter call in this class depends on this link between the presenter, this view and
   * the model.
   */
  @Override
  protected void initData() {
    presenter.setVM(this, model);
  }

  /**
   * The JWT listener is registered before the first request so a token refresh triggered by that
   * request can reload the page.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    JwtRefreshManager.getInstance().setListener(this);

    // Missing int arguments come back as 0; teamId may be null, which the team checks treat as
    // "not in a group".
    userId = getArguments().getInt("user_id");
    teamId = getArguments().getString(LinkManActivity.TEAM_ID);
    removePosition = getArguments().getInt("remove_position");

    requestPersonInfo();
  }

  private void requestPersonInfo() {
    presenter.getPersonInfo(userId);
  }

  /**
   * Dispatches on the result code; whatever the code, an accid request is sent at the end.
   */
  @Override
  public void returnPersonInfo(BaseBeanForJsonString beanForJsonString) {
    switch (beanForJsonString.getResultCode()) {
      case 200:

        // Clearing first keeps repeated responses, such as after a JWT refresh, from stacking
        // duplicate views.
        container.removeAllViews();

        JsonObject jsonObject = beanForJsonString.getJsonElement().getAsJsonObject();

        int opType = jsonObject.get("control_info").getAsJsonObject().get("op_type").getAsInt();
        // The second menu icon is cleared when op_type is 0 and either there is no team or this
        // user is neither admin nor manager.
        if (opType == 0 && TextUtils.isEmpty(teamId)) {
          titleBar.setMenuIcon2(null);
        }
        if (opType == 0 && !isAdmin && !isSelfManager) {
          titleBar.setMenuIcon2(null);
        }
        // Padding guarantees at least three digits so the charAt calls below stay in range.
        // Example: op_type 5 gives "101", padded to "000101": remove true, add false, share true.
        // op_type 0 gives "0000" and all three are false.
        String opTypeBinaryString = Integer.toBinaryString(opType);
        if (opTypeBinaryString.length() < 4) {
          opTypeBinaryString = "000" + opTypeBinaryString;
        }

        canRemoveContract = opTypeBinaryString.charAt(opTypeBinaryString.length() - 1) != '0';
        canAddContract = opTypeBinaryString.charAt(opTypeBinaryString.length() - 2) != '0';
        canShareCard = opTypeBinaryString.charAt(opTypeBinaryString.length() - 3) != '0';

        // The check looks only at the three contact flags, so with none set the menu icon is
        // hidden even on a group page.
        if (!canRemoveContract && !canAddContract && !canShareCard) {
          titleBar.getMenuView().setVisibility(View.INVISIBLE);
        }

        // The business card is stored for later sharing as well as for the header view built here.
        businessCard = JsonUtils.fromJson(jsonObject.get("business_card").getAsJsonObject().toString(), BusinessCard.class);
        View card = LayoutInflater.from(getContext()).inflate(R.layout.business_card, null, false);
        CircleImageView ivUserIcon = card.findViewById(R.id.iv_user_icon);
        TextView tvUserName = card.findViewById(R.id.tv_username);
        TextView tvEnglishName = card.findViewById(R.id.tv_englishname);
        TextView tvDepartment = card.findViewById(R.id.tv_department);
        TextView tvCompanyName = card.findViewById(R.id.tv_company);
        ImageView ivCompanyIcon = card.findViewById(R.id.iv_company_icon);
        // The default icon stays when the avatar path is empty or fails to load; tapping the
        // avatar opens it full screen.
        ImageLoaderHelper.displayImage(ivUserIcon, businessCard.getAvatar_path(), R.drawable.default_icon);
        ivUserIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            BigPictureActivity.start(getActivity() , businessCard.getAvatar_path());
          }
        });
        tvUserName.setText(businessCard.getName_cn());
        userName = businessCard.getName_cn();
        tvEnglishName.setText(businessCard.getName_english());

        // Title/department line: both empty hides it, one present shows just that one, and both
        // present are joined.
        if (TextUtils.isEmpty(businessCard.getCompany_info().getTitle())) {
          if (TextUtils.isEmpty(businessCard.getCompany_info().getDepartment())) {
            tvDepartment.setVisibility(View.GONE);
          } else {
            tvDepartment.setText(businessCard.getCompany_info().getDepartment());
          }
        } else if (TextUtils.isEmpty(businessCard.getCompany_info().getDepartment())) {
          tvDepartment.setText(businessCard.getCompany_info().getTitle());
        } else {
          // ASCII letters count 1 and every other character (digits, the slash, CJK) counts 2.
          // Example: "CEO/Sales" counts 8 letters plus 2 for "/" = 10, below 32, so it stays on
          // one line with a slash; a longer Chinese pair reaching 32 is split onto two lines.
          char[] chars = (businessCard.getCompany_info().getTitle() + "/" + businessCard.getCompany_info().getDepartment()).toCharArray();
          int cnCharCount = 0;
          for (char c : chars) {
            if (c >= 'A' && c <= 'Z') {
              cnCharCount++;
            } else if (c >= 'a' && c <= 'z') {
              cnCharCount++;
            } else {
              cnCharCount += 2;
            }
          }
          if (cnCharCount >= 32) {
            tvDepartment.setText(businessCard.getCompany_info().getTitle() + "\n" + businessCard.getCompany_info().getDepartment());
          } else {
            tvDepartment.setText(businessCard.getCompany_info().getTitle() + "/" + businessCard.getCompany_info().getDepartment());
          }
        }
        tvCompanyName.setText(businessCard.getCompany_info().getCompany());
        ImageLoaderHelper.displayImage(ivCompanyIcon, businessCard.getCompany_info().getCompany_avatar(), R.drawable.icon_default_logo);
        container.addView(card);

        // show_order.modules lists names in display order, and each name is also a key of a module
        // object in the same response.
        JsonArray moduleArray = jsonObject.getAsJsonObject("show_order").getAsJsonArray("modules");
        if (moduleArray != null) {
          for (int i = 0; i < moduleArray.size(); i++) {

            // The looked-up object is expected to exist for every listed name, since its fields
            // are read without checks.
            JsonObject modulesObject = jsonObject.getAsJsonObject(moduleArray.get(i).getAsString());

            // A header view is added only when the module's title is non-empty.
            if (!TextUtils.isEmpty(modulesObject.get("title").getAsString())) {
              View myTitle = LayoutInflater.from(getContext()).inflate(R.layout.module_title, null, false);
              TextView tvTitle = myTitle.findViewById(R.id.tv_title);
              tvTitle.setText(modulesObject.get("title").getAsString());
              container.addView(myTitle);
            }

            // template_type picks the row layout from 1 to 4; any other value adds no row but
            // still gets a divider below.
            JsonArray detailArray = modulesObject.getAsJsonArray("detail");
            for (int j = 0; j < detailArray.size(); j++) {
              // Each row must carry "click" and "template_type", whatever its layout.
              boolean click = detailArray.get(j).getAsJsonObject().get("click").getAsBoolean();
              int templateType = detailArray.get(j).getAsJsonObject().get("template_type").getAsInt();
              if (templateType == 1) {
                View myView = LayoutInflater.from(getContext()).inflate(R.layout.module_type_one, null, false);
                TextView tvTitle = myView.findViewById(R.id.tv_text);
                CircleImageView ivIcon = myView.findViewById(R.id.iv_icon);
                ImageView ivMore = myView.findViewById(R.id.iv_more);
                View viewLeft = myView.findViewById(R.id.view_left);
                View viewRight = myView.findViewById(R.id.view_right);

                tvTitle.setText(detailArray.get(j).getAsJsonObject().get("info").getAsString());
                ImageLoaderHelper.displayImage(ivIcon, detailArray.get(j).getAsJsonObject().get("icon").getAsString(), R.drawable.all_default);

                String myInfo = detailArray.get(j).getAsJsonObject().get("info").getAsString();
                // "left" gives the right spacer weight 1 so the content is pushed left, "right"
                // does the reverse, and any other value keeps the layout's defaults.
                String alignment = detailArray.get(j).getAsJsonObject().get("alignment").getAsString();
                if ("left".equals(alignment)) {
                  viewRight.setLayoutParams(new LinearLayout.LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      1));
                } else if ("right".equals(alignment)) {
                  viewLeft.setLayoutParams(new LinearLayout.LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      1));
                }

                // Clickable rows show the arrow; the URL is read now, but checked for emptiness
                // only when tapped.
                if (click) {
                  ivMore.setVisibility(View.VISIBLE);
                  String myUrl = detailArray.get(j).getAsJsonObject().get("goto_url").getAsString();
                  myView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // A non-empty info is passed along under the "info" key; an empty URL shows
                      // a toast instead of opening anything.
                      if (!TextUtils.isEmpty(myUrl)) {
                        if (!TextUtils.isEmpty(myInfo)) {
                          Bundle bundle = new Bundle();
                          bundle.putString("info", myInfo);
                          UrlOpenUtils.openUrlWithData(attachedContext, myUrl, bundle);
                        } else {
                          UrlOpenUtils.openUrlWithData(attachedContext, myUrl, null);
                        }
                      } else {
                        ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                      }
                    }
                  });
                } else {
                  ivMore.setVisibility(View.GONE);
                }

                container.addView(myView);
              } else if (templateType == 2) {
                View myView = LayoutInflater.from(getContext()).inflate(R.layout.module_type_two, null, false);
                TextView tvTitle = myView.findViewById(R.id.tv_text);
                CircleImageView ivIcon = myView.findViewById(R.id.iv_icon);
                ImageView ivMore = myView.findViewById(R.id.iv_more);
                View viewLeft = myView.findViewById(R.id.view_left);
                View viewRight = myView.findViewById(R.id.view_right);

                tvTitle.setText(detailArray.get(j).getAsJsonObject().get("info").getAsString());
                ImageLoaderHelper.displayImage(ivIcon, detailArray.get(j).getAsJsonObject().get("icon").getAsString(), R.drawable.all_default);

                String myInfo = detailArray.get(j).getAsJsonObject().get("info").getAsString();
                String alignment = detailArray.get(j).getAsJsonObject().get("alignment").getAsString();
                if ("left".equals(alignment)) {
                  viewRight.setLayoutParams(new LinearLayout.LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      1));
                } else if ("right".equals(alignment)) {
                  viewLeft.setLayoutParams(new LinearLayout.LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      1));
                }

                if (click) {
                  ivMore.setVisibility(View.VISIBLE);
                  String myUrl = detailArray.get(j).getAsJsonObject().get("goto_url").getAsString();
                  myView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if (!TextUtils.isEmpty(myUrl)) {
                        if (!TextUtils.isEmpty(myInfo)) {
                          Bundle bundle = new Bundle();
                          bundle.putString("info", myInfo);
                          UrlOpenUtils.openUrlWithData(attachedContext, myUrl, bundle);
                        } else {
                          UrlOpenUtils.openUrlWithData(attachedContext, myUrl, null);
                        }
                      } else {
                        ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                      }
                    }
                  });
                } else {
                  ivMore.setVisibility(View.GONE);
                }

                container.addView(myView);
              } else if (templateType == 3) {

                View myView = LayoutInflater.from(getContext()).inflate(R.layout.module_type_three, null, false);
                TextView tvTitle = myView.findViewById(R.id.tv_text_left);
                TextView tvText = myView.findViewById(R.id.tv_text_right);
                ImageView ivMore = myView.findViewById(R.id.iv_more);
                View viewLeft = myView.findViewById(R.id.view_left);
                View viewRight = myView.findViewById(R.id.view_right);

                tvTitle.setText(detailArray.get(j).getAsJsonObject().get("title").getAsString());
                tvText.setText(detailArray.get(j).getAsJsonObject().get("info").getAsString());

                String myInfo = detailArray.get(j).getAsJsonObject().get("info").getAsString();
                String alignment = detailArray.get(j).getAsJsonObject().get("alignment").getAsString();
                if ("left".equals(alignment)) {
                  viewRight.setLayoutParams(new LinearLayout.LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      1));
                } else if ("right".equals(alignment)) {
                  viewLeft.setLayoutParams(new LinearLayout.LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      1));
                }

                if (click) {
                  ivMore.setVisibility(View.VISIBLE);
                  String myUrl = detailArray.get(j).getAsJsonObject().get("goto_url").getAsString();
                  myView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if (!TextUtils.isEmpty(myUrl)) {
                        if (!TextUtils.isEmpty(myInfo)) {
                          Bundle bundle = new Bundle();
                          bundle.putString("info", myInfo);
                          UrlOpenUtils.openUrlWithData(attachedContext, myUrl, bundle);
                        } else {
                          UrlOpenUtils.openUrlWithData(attachedContext, myUrl, null);
                        }
                      } else {
                        ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                      }
                    }
                  });
                } else {
                  ivMore.setVisibility(View.GONE);
                }

                container.addView(myView);

              } else if (templateType == 4) {
                View myView = LayoutInflater.from(getContext()).inflate(R.layout.module_type_four, null, false);
                TextView tvTop = myView.findViewById(R.id.tv_top);
                TextView tvMiddle = myView.findViewById(R.id.tv_middle);
                TextView tvBottom = myView.findViewById(R.id.tv_bottom);
                ImageView ivIcon = myView.findViewById(R.id.iv_icon);
                ImageView ivMore = myView.findViewById(R.id.iv_more);

                tvTop.setText(detailArray.get(j).getAsJsonObject().get("heading").getAsString());
                tvMiddle.setText(detailArray.get(j).getAsJsonObject().get("subheading").getAsString());
                tvBottom.setText(detailArray.get(j).getAsJsonObject().get("start_time").getAsString() + "-" + detailArray.get(j).getAsJsonObject().get("end_time").getAsString());
                ImageLoaderHelper.displayImage(ivIcon, detailArray.get(j).getAsJsonObject().get("icon").getAsString(), R.drawable.icon_default_logo);

                String myInfo = detailArray.get(j).getAsJsonObject().get("info").getAsString();
                if (click) {
                  ivMore.setVisibility(View.VISIBLE);
                  String myUrl = detailArray.get(j).getAsJsonObject().get("goto_url").getAsString();
                  myView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if (!TextUtils.isEmpty(myUrl)) {
                        if (!TextUtils.isEmpty(myInfo)) {
                          Bundle bundle = new Bundle();
                          bundle.putString("info", myInfo);
                          UrlOpenUtils.openUrlWithData(attachedContext, myUrl, bundle);
                        } else {
                          UrlOpenUtils.openUrlWithData(attachedContext, myUrl, null);
                        }
                      } else {
                        ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                      }
                    }
                  });
                } else {
                  ivMore.setVisibility(View.GONE);
                }
                container.addView(myView);
              }

              // Thin lines go between rows of one module, never after the last row.
              if (j < detailArray.size() - 1) {
                View lineView = LayoutInflater.from(getContext()).inflate(R.layout.module_line_view, null, false);
                container.addView(lineView);
              }
            }

            // Larger separators go between modules, never after the last one.
            if (i < moduleArray.size() - 1) {
              View separateView = LayoutInflater.from(getContext()).inflate(R.layout.module_separate_view, null, false);
              container.addView(separateView);
            }

          }
        }

        // Scrolls to the top only on the first successful render.
        if (shouldScrollToTop) {
          sc.smoothScrollTo(0, 0);
          shouldScrollToTop = false;
        }

        break;

      // A message containing "jwt" starts the address-list JWT refresh with the result code; any
      // other message is shown as a toast.
      case 400:
      case 600:
        if (beanForJsonString.getErrorMsg().contains("jwt")) {
          AppLauncher.sendAddressListJwtRefresh(getContext(), beanForJsonString.getResultCode());
        } else {
          ToastUtil.show(beanForJsonString.getErrorMsg());
        }
        break;
      // These codes always start the JWT refresh; onJwtRefresh then repeats the person-info
      // request.
      case 2200:
      case 2201:
      case 2202:
      case 2203:
        AppLauncher.sendAddressListJwtRefresh(getContext(), beanForJsonString.getResultCode());
        break;
      default:
        ToastUtil.show(beanForJsonString.getErrorMsg());
        break;
    }
    // Resetting the flag makes the coming result take returnAccid's first branch, which only
    // decides whether the chat entry is hidden.
    firstAccidQuery =true;
    presenter.getAccid(String.valueOf(AppPrefs.getPref("token", "")), "" + userId);
  }

  @Override
  public void returnExit(BaseBean baseBean) {
  }

  /**
   * 查询accid结果回调
   */
  @Override
  public void returnAccid(BaseBean baseBean) {
    // Non-200 responses only show a toast, and firstAccidQuery keeps its value.
    if (baseBean.getResultCode() == 200) {
      AccidBean accidBean = (AccidBean) baseBean;
      // The chat entry is shown only when the first result has a non-empty accid, can_talk is 1,
      // the hide preference is false, and the accid differs from the logged-in user's stored one;
      // every other case hides it.
      if (firstAccidQuery){
        //若是第一次查询accid 则不弹出提示框
        firstAccidQuery = false;
        if (accidBean != null && accidBean.getResult()!= null
                &&accidBean.getResult().size() != 0 && !TextUtils.isEmpty(accidBean.getResult().get(0).getAccid())){
          if (accidBean.getResult().get(0).getCan_talk() == 1) {
            accid = accidBean.getResult().get(0).getAccid();
            if ((Boolean) AppPrefs.getPref(AppPrefs.hideImKey, false)) {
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
        } else {
          imListener.onHideIm(true);
        }
      }else {
        // 如果已查到accid，则发起单聊，否则弹toast
        if (accidBean != null && (accidBean.getResult()!= null && accidBean.getResult().size() != 0 && accidBean.getResult().get(0) != null)){
          SessionHelper.startP2PSession(getActivity(), accidBean.getResult().get(0).getAccid(), userName);
        }else {
          ToastUtil.showWithDuration("请求失败，请稍后重试",Toast.LENGTH_SHORT);
        }

      }
    } else {
      ToastUtil.show(baseBean.getErrorMsg());
    }
  }

  /**
   * 添加收藏联系人回调
   */
  @Override
  public void returnAddOuterContract(BaseBean baseBean) {
    // A server message is shown whenever present; only data == 1 counts as a successful add.
    if (baseBean.getResultCode() == 200) {

      AddContractBean addContractBean = (AddContractBean) baseBean;
      if (addContractBean != null &&addContractBean.getResult() != null && !TextUtils.isEmpty(addContractBean.getResult().getMessage())) {
        ToastUtil.show(addContractBean.getResult().getMessage());
      }
      if (addContractBean != null && addContractBean.getResult() != null && addContractBean.getResult().getData() == 1) {
        // The flags are switched so the next menu offers removal without reloading the page.
        canAddContract = false;
        canRemoveContract = true;

        // send broadcast
        Intent intent = new Intent("refresh_outerlink");
        // Other screens listening for "refresh_outerlink" can reload their contact lists.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
      }
    } else {
      ToastUtil.show(baseBean.getErrorMsg());
    }
  }

  /**
   * 移除收藏联系人回调
   */
  @Override
  public void returnRemoveOuterContract(BaseBean baseBean) {
    // Only data == 1 sends the broadcast and closes the page, so the add flag is not updated here.
    if (baseBean.getResultCode() == 200) {
      AddContractBean addContractBean = (AddContractBean) baseBean;
      if (addContractBean != null &&addContractBean.getResult() != null && !TextUtils.isEmpty(addContractBean.getResult().getMessage())) {
        ToastUtil.show(addContractBean.getResult().getMessage());
      }
      if (addContractBean != null && addContractBean.getResult() != null && addContractBean.getResult().getData() == 1) {

        //发送需要移除的position
        Intent intent = new Intent("remove_position");
        intent.putExtra("remove_position", removePosition);
        // Lists check the row at that position is this user before dropping it.
        intent.putExtra("user_id", userId);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        // Leaving the page right after the broadcast shows the updated list behind it.
        getActivity().onBackPressed();
      }
    } else {
      ToastUtil.show(baseBean.getErrorMsg());
    }
  }

  /**
   * 分享名片
   */
  @Override
  public void returnSlink(BaseBean baseBean) {
    // The loading dialog from the share menu entry is dismissed before the result code is checked.
    DialogUtils.dismissLoadingDialog();
    if (baseBean.getResultCode() == 200) {
      SlinkBean slinkBean = (SlinkBean) baseBean;

      // The card message combines the stored business card with the short link from this response
      // and is addressed to accid as a peer-to-peer message.
      CardAttachment cardAttachment = new CardAttachment();
      cardAttachment.setName_cn(businessCard.getName_cn());
      cardAttachment.setName_en(businessCard.getName_english());
      cardAttachment.setCompany(businessCard.getCompany_info().getCompany());
      cardAttachment.setAvatar(businessCard.getAvatar_path());
      cardAttachment.setTitle(businessCard.getCompany_info().getTitle());
      cardAttachment.setUrl(slinkBean.getResult().getShort_link());
      cardAttachment.setType_name("个人名片");
      message = MessageBuilder.createCustomMessage(accid, SessionTypeEnum.P2P, "推荐了" + businessCard.getName_cn(), cardAttachment);

      Map<String, Object> messageMap = new HashMap<>();
      // The remote extension holds fixed values plus a version tag built from app name,
      // "_android_" and the version name.
      messageMap.put("msg_type", 12);
      messageMap.put("msg_id", 0);
      messageMap.put("app_id", "0");
      messageMap.put("send_time", "");
      messageMap.put("v", AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext()));
      message.setRemoteExtension(messageMap);
      // The message is parked in SelectionState so the forward screen opened next can pick it up.
      SelectionState.selectMessage(message);
      TransmitActivity.start(getActivity(), 120);
    } else {
      ToastUtil.show(baseBean.getErrorMsg());
    }
  }

  /**
   * Finishes the whole activity instead of only popping this fragment.
   */
  @Override
  public void backListener(View view) {
    super.backListener(view);
    getActivity().finish();
  }

  @Override
  public void onResume() {
    // Resume and pause are routed into onHiddenChanged so the base class's visibility handling
    // also runs when the activity itself resumes or pauses.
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

  /**
   * The right dialog button asks the presenter to exit with the stored token; returnExit does
   * nothing with the result.
   */
  @Override
  public void OnRightButtonClicked() {
    presenter.exit(String.valueOf(AppPrefs.getPref("token", "")));
  }

  @Override
  protected boolean isStatisticsEnabled() {
    // Sets the statistics source to the contact-detail constant followed by the user id as a side
    // effect, and always enables statistics.
    statisticsSource = StatisticsConstants.CONTACTSDETAIL + userId;
    return true;
  }

  private boolean isCurrentUser(String account) {
    // Compares against the logged-in NIM account; accid is passed in, so a null accid yields
    // false.
    return NimUIKit.getAccount().equals(account);
  }

  private void loadSelfTeamRole() {
    // An ordinary member changes neither flag, and a flag already set to true is never cleared
    // here.
    TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(teamId, NimUIKit.getAccount());
    if (teamMember != null) {
      if (teamMember.getType() == TeamMemberType.Manager) {
        isSelfManager = true;
      } else if (teamMember.getType() == TeamMemberType.Owner) {
        isOwner = true;
      }
    }
  }

  private void loadTargetTeamRole() {
    // Looks up the viewed user by accid, which is set only after a first accid result with
    // can_talk == 1.
    TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(teamId, accid);
    if (teamMember != null) {
      if (teamMember.getType() == TeamMemberType.Manager) {
        isTargetManager = true;
      } else if (teamMember.getType() == TeamMemberType.Owner) {
        isTargetOwner = true;
      }
    }
  }

  /**
   * 添加管理员
   */
  private void addTeamManager() {
    // On success the target is marked as a manager; on failure or an exception both
    // isTargetManager and isAdmin are reset, and only failure shows a toast with the code.
    DialogUtils.showDefaultLoadingDialog(getActivity());
    List<String> maners = new ArrayList<>();
    maners.add(accid);
    NIMClient.getService(TeamService.class).addManagers(teamId, maners).setCallback(new RequestCallback<List<TeamMember>>() {
      @Override
      public void onSuccess(List<TeamMember> members) {
        DialogUtils.dismissLoadingDialog();
        Toast.makeText(getActivity(), R.string.update_success, Toast.LENGTH_LONG).show();
        isTargetManager = true;
      }

      @Override
      public void onFailed(int code) {
        DialogUtils.dismissLoadingDialog();
        Toast.makeText(getActivity(), String.format(getString(R.string.update_failed),
            code), Toast.LENGTH_LONG).show();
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

  /**
   * 删除管理员
   */
  private void removeTeamManager() {
    // On success the manager flag is cleared; failure and exception set it back to true, and only
    // failure shows a toast.
    DialogUtils.showDefaultLoadingDialog(getActivity());
    List<String> maners = new ArrayList<>();
    maners.add(accid);
    NIMClient.getService(TeamService.class).removeManagers(teamId, maners).setCallback(new RequestCallback<List<TeamMember>>() {
      @Override
      public void onSuccess(List<TeamMember> members) {
        DialogUtils.dismissLoadingDialog();
        Toast.makeText(getActivity(), R.string.update_success, Toast.LENGTH_LONG).show();
        isTargetManager = false;
      }

      @Override
      public void onFailed(int code) {
        isTargetManager = true;
        DialogUtils.dismissLoadingDialog();
        Toast.makeText(getActivity(), String.format(getString(R.string.update_failed),
            code), Toast.LENGTH_LONG).show();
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
    // Clears the listener set in onViewCreated so a later token refresh does not call into a
    // destroyed fragment.
    JwtRefreshManager.getInstance().setListener(null);
    super.onDestroy();
  }

  @Override
  public void onJwtRefresh() {
    // The reload rebuilds the container, and because shouldScrollToTop is already false the scroll
    // position is kept.
    requestPersonInfo();
  }
}
