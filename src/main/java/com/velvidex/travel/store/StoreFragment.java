/*
 * Drives a store home screen. On each resume it reads the saved login JSON from preferences; a
 * logged-in user gets a profile refresh first, whose successful reply saves the profile and then
 * requests the store home, while a logged-out user goes straight to the store home request. Every
 * server reply returns through onMsgSearchComplete, keyed by ServiceMap. The store home reply
 * fills the hot-goods strip, the category strip and the goods list, and tapping a category
 * replaces only the list. Scroll and layout callbacks pin a bar to the top, and the share panel
 * hands off to WeChat once its dialog is cancelled.
 */
package com.velvidex.travel.store;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshCustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshCustomScrollView.CustomScrollView;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.GoodsDetailInfo;
import com.velvidex.travel.data.GoodsTypes;
import com.velvidex.travel.data.ShoppingCartData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.StoreHomeParam;
import com.velvidex.travel.product.ProductSharedDialog;
import com.velvidex.travel.response.ShoppingCartQueryResponse;
import com.velvidex.travel.response.StoreHomeListResponse;
import com.velvidex.travel.response.StoreHomeResponse;
import com.velvidex.travel.response.usercenter.UserLoginResponse;
import com.velvidex.travel.ui.BadgeView;
import com.velvidex.travel.ui.HorizontalListViewNew;
import com.velvidex.travel.ui.ListViewInScrollView;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.MyConvert;
import com.velvidex.travel.utils.Tools;
import com.velvidex.travel.wxapi.WXUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 惠·store
 */
public class StoreFragment extends BaseFragment implements PullToRefreshCustomScrollView.OnScrollListener {
    /**
     * Created and registered in onActivityCreated; shareWx sends through it, so it must exist
     * before any share.
     */
    protected IWXAPI api; // 微信

    /**
     * Its inner scroll view reports offsets to onScroll, and its refresh listener reloads data the
     * same way onResume does.
     */
    @From(R.id.sv_store)
    private PullToRefreshCustomScrollView csvStore;
    /**
     * Floating bar that onScroll moves by hand so it never sits above llMiddle's top edge.
     */
    @From(R.id.ll_store_top)
    private LinearLayout llTop;
    @From(R.id.ll_store_middle)
    private LinearLayout llMiddle;
    @From(R.id.tv_store_current_money)
    private TextView tvBalance;
    @From(R.id.hlv_store_sort)
    private HorizontalListViewNew hlvGoodSort;
    @From(R.id.ll_show_detail)
    private LinearLayout llShowDetail;
    @From(R.id.hlv_store_good_show)
    private HorizontalListViewNew hlvGoodShow;
    @From(R.id.lv_goods_list)
    private ListViewInScrollView lvGoodsList;
    @From(R.id.iv_back_to_top)
    private ImageView ivBackToTop;
    @From(R.id.ll_all_container)
    private LinearLayout llContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.rl_store_frend_share)
    private RelativeLayout rlHelp;
    @From(R.id.btn_retry)
    private Button btnRetry;

    /**
     * Switches among the content, loading and network-failed containers; callers pass numeric
     * states to setViewShown, and the STORE_HOME branch reads currentState back.
     */
    private BusinessStateHelper stateHelper;
    /**
     * Used as the detail section's minimum height and, doubled, as the scroll offset past which
     * the back-to-top button appears.
     */
    private int screenHeight = 0;
    // 标题栏右移徽章标示
    private BadgeView badgeView;

    private LinearLayout cartContainer;
    private ImageView ivRight;
    /**
     * Shared by requestAllStoreInfo and requestThisSortAllGoods, which overwrite count, type and
     * page on each call; userId is assigned only while logged in.
     */
    private StoreHomeParam homeParam = new StoreHomeParam();
    private StoreHomeResponse homeResponse = new StoreHomeResponse();
    private StoreHomeListResponse homeListResponse = new StoreHomeListResponse();
    /**
     * These public lists are replaced wholesale by server replies, and the init methods may pad
     * them with three empty entries.
     */
    public ArrayList<GoodsDetailInfo> hotExchanges = new ArrayList<GoodsDetailInfo>();
    public int hotExchangeCount;
    public ArrayList<GoodsDetailInfo> exchangeList = new ArrayList<GoodsDetailInfo>();
    public int exchangeCount;
    public ArrayList<GoodsTypes> exchangeTypes = new ArrayList<GoodsTypes>();

    /**
     * Null means logged out; every entry point branches on it to pick the profile-refresh path or
     * the direct store path.
     */
    private UserProfile loginData = null;
    public HotGoodsExchangeAdapter hotAdapter = null;
    public GoodsExchangeTypesAdapter typeAdapter = null;
    public GoodsExchangeListAdapter goodsListAdapter = null;
    /**
     * Rebuilt by initStyleList as an "all" entry followed by the server's types; strip click
     * positions index into this list, not exchangeTypes.
     */
    ArrayList<GoodsTypes> newExchangeTypes = new ArrayList<GoodsTypes>();

    /**
     * Set to 1 by the retry button so the next requestAllStoreInfo switches the state helper once,
     * then resets to 0.
     */
    int flag = 0;

    /**
     * Kept so onDestroyView can detach it from the activity's parent layout.
     */
    private OnGlobalLayoutListener layoutListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the store layout under the base fragment's title bar.
        return super.onCreateViewWithTitleBar(inflater, container, R.layout.fragment_main_store);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cart button is an image view in a fixed 46 by 42 container, converted through
        // MyConvert.getPixel, passed as the only right-hand title view.
        cartContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                MyConvert.getPixel(46), MyConvert.getPixel(42));
        cartContainer.setGravity(Gravity.CENTER);
        ivRight = new ImageView(getContext());
        ivRight.setPadding(MyConvert.getPixel(10), MyConvert.getPixel(10),
                MyConvert.getPixel(10),MyConvert.getPixel(10));
        ivRight.setImageResource(R.drawable.iv_shopping_cart_white_selector);
        cartContainer.addView(ivRight, layoutParams);
        // Clicks go to this fragment's onClick, which matches on ivRight.
        ivRight.setOnClickListener(this);
        setTitleBar(getString(R.string.main_tab_store), false, null, false, null, new View[]{cartContainer});

        // 注册微信
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID",
                true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        btnRetry.setOnClickListener(this);
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer, llNetworkFailed);
        // 获取屏幕高度
        screenHeight = Tools.getScreenHeight();

        // 下拉刷新
        csvStore.getScrollView().setOnScrollListener(this);
        // Logged in, the profile refresh reply itself requests the store, so both branches end
        // with a store load.
        csvStore.setOnRefreshListener(new OnRefreshListener<CustomScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                //已登陆
                if (loginData != null) {
                    refreshUserProfile();
                } else {
                    requestAllStoreInfo();
                }
            }
        });

        ivBackToTop.setOnClickListener(this);
        llShowDetail.setMinimumHeight(screenHeight);

        // 为了判断中间处view是否变为固定顶部
        getActivity().findViewById(R.id.parent_layout)
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        layoutListener = new OnGlobalLayoutListener() {
                            // A layout pass puts llTop back at its laid-out position, so onScroll
                            // is re-run at the current offset to pin it again.
                            @Override
                            public void onGlobalLayout() {
                                StoreFragment.this.onScroll(csvStore
                                        .getScrollView().getScrollY());
                            }
                        });
        // 顶部悬浮布局
        llTop.setVisibility(View.VISIBLE);

        //好友分享
        rlHelp.setOnClickListener(this);

        // Attached to the cart icon and hidden until initBadge finds a positive count.
        badgeView = new BadgeView(getContext(), ivRight);
        badgeView.setBadgePosition(2);
        badgeView.setTextColor(Color.WHITE);
        // 背景
        badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.common_new_orange));
        badgeView.setTextSize(12);// 字体大小
        badgeView.setBadgeMargin(0);// 空隙
        badgeView.hide();
    }

    @Override
    public void onDestroyView() {
        // The listener lives on the activity's parent layout, which outlives this view, so it must
        // be removed here or it would keep calling onScroll on destroyed views.
        View parent = getActivity().findViewById(R.id.parent_layout);
        if (layoutListener != null && parent != null) {
            parent.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // loginData is re-read and reset on every resume, so a login or logout made on another
        // screen takes effect here.
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        // A missing or empty entry means logged out.
        loginData = null;
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
        }

        if (loginData != null) {
            // The int cast truncates, so amounts below 1 leave the text unchanged; 1234.5 shows as
            // "1234.50". The profile reply sets the text again either way.
            if ((int) loginData.annualCount != 0) {
                tvBalance.setText(new DecimalFormat("#.00").format(loginData.annualCount) + "");
            }
            refreshUserProfile();
        } else {
            // 为0.00
            tvBalance.setText("0.00");
            // 加载数据
            requestAllStoreInfo();
        }

        // 添加购物车里面购物数量，类似与手机消息通知提醒功能
        initBadge();
    }

    /**
     * Logged out, the count is the sum of item counts in the locally saved cart JSON; logged in,
     * it is fetched from the server and applied in responseQueryCount.
     */
    private void initBadge() {
        // 未登录的从本地保存的数据读取购物车数量
        if (loginData == null) {
            String shoppingStr = DataUtils.getInstance().getPreferences("shoppingCart", null);

            ArrayList<ShoppingCartData> shoppingData = null;
            if (!TextUtils.isEmpty(shoppingStr) && shoppingStr.length() > 0) {
                shoppingData = (ArrayList<ShoppingCartData>) JSON
                        .parseArray(shoppingStr, ShoppingCartData.class);
            }

            if (shoppingData == null) {
                shoppingData = new ArrayList<>();
            }

            int currentCount = 0;
            for (int i = 0; i < shoppingData.size(); i++) {
                // Items with counts 2 and 3 give a badge of "5"; a total of zero or less hides the
                // badge.
                currentCount += shoppingData.get(i).count;
            }

            if (currentCount > 0) {
                badgeView.setText(currentCount + "");
                badgeView.show();
            } else {
                badgeView.setText("0");
                badgeView.hide();
            }

        } else {
            // 从服务器拉取购物车数量
            requestQueryCartCount();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnRetry)) {
            // 重新加载
            flag = 1;
            requestAllStoreInfo();
            //已登陆
            if (loginData != null) {
                refreshUserProfile();
            } else {
                requestAllStoreInfo();
            }
        } else if (v.equals(ivRight)) {
            // 打开特产商品购物车
            startActivity(GoodsShoppingCartActivity.class);
        } else if (v.equals(ivBackToTop)) {
            // 返回最上面
            ivBackToTop.setVisibility(View.GONE);
            csvStore.getScrollView().scrollTo(0, 0);
        } else if (v.equals(rlHelp)) {
            // 分享到微信好友
            final String text = "快来年假旅行duang一下，免费旅游就在眼前！";
            // A null bitmap makes shareWx fall back to the app logo as thumbnail.
            shareThird(text, text, null);
        }
    }

    // 拉取购物车商品数量
    private void requestQueryCartCount() {
        // Needs loginData to be non-null; it is only called from initBadge's logged-in branch.
        EmptyParam param = new EmptyParam();
        param.userId = loginData.userId;
        Request.startRequest(param, 0, ServiceMap.SHOPPING_CART_QUERY_COUNT, handler, "cart/count.json");
    }

    /**
     * Always asks for page 1 with up to 100 items and type "0", which matches the id of the "all"
     * entry that initStyleList prepends.
     */
    private void requestAllStoreInfo() {
        if (loginData != null) {
            homeParam.userId = loginData.userId;
        }

        homeParam.count = 100;
        homeParam.exchangeType = "0";
        homeParam.page = 1;
        Request.startRequest(homeParam, 0, ServiceMap.STORE_HOME, handler, "exchange/home.json");

        // Runs after the request is sent, so the state change happens before any reply.
        if (flag == 1) {
            stateHelper.setViewShown(5);
            flag = 0;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param != null) {
            switch (param.key) {
                // 商店首页
                case STORE_HOME:
                    // The pull indicator is stopped whatever the status, so a failed reload
                    // doesn't leave it spinning.
                    homeResponse = (StoreHomeResponse) param.response;
                    csvStore.onRefreshComplete();
                    // On failure the lists keep their previous values; state 3 is shown only when
                    // the helper is in state 5.
                    if (homeResponse.bstatus != null && homeResponse.bstatus.code == 1) {
                        stateHelper.setViewShown(1);
                        hotExchanges = homeResponse.hotExchanges;
                        hotExchangeCount = homeResponse.hotExchangeCount;
                        exchangeList = homeResponse.exchangeList;
                        exchangeCount = homeResponse.exchangeCount;
                        exchangeTypes = homeResponse.exchangeTypes;
                    } else if (stateHelper.currentState == 5) {
                        stateHelper.setViewShown(3);
                    }
                    // All three views are rebuilt even after a failure, from the old data or from
                    // placeholders.
                    initHotGoodsList();
                    initStyleList();
                    initAllGoodsList();
                    break;
                // 首页一级子类
                case STORE_HOME_LIST:
                    // Only the goods list is replaced; the hot strip and categories stay, and a
                    // failed status is ignored without feedback.
                    homeListResponse = (StoreHomeListResponse) param.response;
                    if (homeListResponse.bstatus != null && homeListResponse.bstatus.code == 1) {
                        exchangeList = homeListResponse.exchangeList;
                        exchangeCount = homeListResponse.exchangeCount;
                        initAllGoodsList();
                    }
                    break;
                // 保存登录用户信息
                case USER_PROFILE_REFRESH:
                    // The state switch and refresh stop happen before the status check, so they
                    // run on failure too.
                    stateHelper.setViewShown(1);
                    csvStore.onRefreshComplete();
                    UserLoginResponse refreshProfile = (UserLoginResponse) param.response;
                    if (refreshProfile != null && refreshProfile.bstatus != null
                            && refreshProfile.bstatus.code == 1) {
                        // Saved under the same key onResume reads, so the next resume sees the
                        // updated profile.
                        loginData = refreshProfile.user;
                        DataUtils.getInstance().putPreferences("userLogin",
                                JSON.toJSONString(loginData));

                        // Unlike onResume, a truncated-zero balance writes "0.00" here instead of
                        // leaving the old text.
                        if ((int) loginData.annualCount != 0) {
                            tvBalance.setText(new DecimalFormat("#.00").format(loginData.annualCount) + "");
                        } else {
                            tvBalance.setText("0.00");
                        }

                        // 请求商店首页数据
                        requestAllStoreInfo();
                    } else if (refreshProfile != null && refreshProfile.bstatus != null) {
                        // On failure only the server message is shown, and the store is not
                        // requested.
                        showToast(refreshProfile.bstatus.desc);
                    }
                    break;
                case SHOPPING_CART_QUERY_COUNT:
                    responseQueryCount(param);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 购物车数量查询结果
     *
     * @param param
     */
    private void responseQueryCount(NetworkParam param) {
        stateHelper.setViewShown(1);
        ShoppingCartQueryResponse response = (ShoppingCartQueryResponse) param.response;

        // Any failure hides the badge with text "0", after showing the server message if one came
        // back.
        if (response.bstatus != null && response.bstatus.code == 1) {
            if (response.sumItemCount > 0) {
                badgeView.setText(response.sumItemCount + "");
                badgeView.show();
            } else {
                badgeView.setText("0");
                badgeView.hide();
            }
        } else {
            if (response.bstatus != null) {
                showToast(response.bstatus.desc);
            }
            badgeView.setText("0");
            badgeView.hide();
        }
    }

    /**
     * Fills an empty or null list with three blank items so the list still draws three rows; this
     * changes the shared exchangeList in place.
     */
    private void initAllGoodsList() {
        if (exchangeList == null || exchangeList.size() == 0) {
            if (exchangeList == null) {
                exchangeList = new ArrayList<GoodsDetailInfo>();
            }
            for (int i = 0; i < 3; i++) {
                exchangeList.add(new GoodsDetailInfo());
            }
        }
        // The adapter gets the login state along with the items.
        boolean isLogin = false;
        if (loginData != null) {
            isLogin = true;
        }
        goodsListAdapter = new GoodsExchangeListAdapter(exchangeList,
                getContext(), isLogin);
        lvGoodsList.setAdapter(goodsListAdapter);
    }

    private void initStyleList() {
        // Prepended "all" entry with id 0, so tapping it calls requestThisSortAllGoods with type
        // "0".
        GoodsTypes goodsAllType = new GoodsTypes();
        goodsAllType.id = 0;
        goodsAllType.type = "全部";
        goodsAllType.number = 1;
        // Cleared first so repeated store loads don't stack extra "all" entries.
        newExchangeTypes.clear();
        newExchangeTypes.add(goodsAllType);
        newExchangeTypes.addAll(exchangeTypes);

        typeAdapter = new GoodsExchangeTypesAdapter(newExchangeTypes, getContext());
        hlvGoodSort.setAdapter(typeAdapter);
        hlvGoodSort.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Highlights the tapped position, then requests that category's goods.
                typeAdapter.setIndex(position);
                typeAdapter.notifyDataSetChanged();
                GoodsTypes item = newExchangeTypes.get(position);
                requestThisSortAllGoods(item);
            }
        });
    }

    private void refreshUserProfile() {
        EmptyParam param = new EmptyParam();
        // Needs loginData to be non-null; every caller checks it first.
        param.userId = loginData.userId;
        Request.startRequest(param, 0, ServiceMap.USER_PROFILE_REFRESH, handler, "user/userinfo.json");
    }

    protected void requestThisSortAllGoods(GoodsTypes item) {
        if (loginData != null) {
            homeParam.userId = loginData.userId;
        }
        homeParam.count = 100;
        // The category id becomes the type string, so id 7 is sent as "7"; the reply arrives as
        // STORE_HOME_LIST and replaces only the goods list.
        homeParam.exchangeType = item.id + "";
        homeParam.page = 1;
        Request.startRequest(homeParam, 0, ServiceMap.STORE_HOME_LIST, handler, "exchange/list.json");
    }

    private void initHotGoodsList() {
        // 默认显示三个
        if (hotExchanges == null || hotExchanges.size() == 0) {
            if (hotExchanges == null) {
                hotExchanges = new ArrayList<GoodsDetailInfo>();
            }
            for (int i = 0; i < 3; i++) {
                hotExchanges.add(new GoodsDetailInfo());
            }
        }

        hotAdapter = new HotGoodsExchangeAdapter(hotExchanges, getContext());
        hlvGoodShow.setAdapter(hotAdapter);
        hlvGoodShow.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

                // Reads from the same list the adapter was built on, so tap positions line up with
                // items.
                GoodsDetailInfo info = hotExchanges.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_product_route_id", info.id);
                startActivity(GoodsDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onNetError(NetworkParam param, int errCode) {
        // Any failed request, whatever its key, switches the helper to state 3.
        if (param != null) {
            stateHelper.setViewShown(3);
        }
    }


    @Override
    public void onScroll(int scrollY) {
        // 将中间变为顶部布局
        int mBuyLayout2ParentTop = Math.max(scrollY, llMiddle.getTop());
        llTop.layout(0, mBuyLayout2ParentTop, llTop.getWidth(),
                mBuyLayout2ParentTop + llTop.getHeight());

        // With a screen height of 1920 the button appears only once scrollY passes 3840.
        if (scrollY > screenHeight * 2) {
            ivBackToTop.setVisibility(View.VISIBLE);
        } else {
            ivBackToTop.setVisibility(View.GONE);
        }
    }

    /**
     * 分享到第三方
     */
    protected void shareThird(final String txt, final String subTitle, final Bitmap bmp) {
        // The share happens in the cancel listener, which reads BaseApplication.cardType at that
        // moment; values other than 6 and 7 send nothing.
        final ProductSharedDialog mainDialog = new ProductSharedDialog(getActivity());
        Window dialogWindow = mainDialog.getWindow();
        mainDialog.visibleView();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mainDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                int cardType = BaseApplication.cardType;
                if (cardType == 6) { // 微信好友
                    shareWx(txt, subTitle, bmp, SendMessageToWX.Req.WXSceneSession);
                } else if (cardType == 7) { // 微信朋友圈
                    shareWx(txt, subTitle, bmp, SendMessageToWX.Req.WXSceneTimeline);
                }
            }
        });
    }

    /**
     * 微信分享
     *
     * @param txt      标题
     * @param subTitle 描述
     * @param type     分享场景
     */
    public void shareWx(final String txt, final String subTitle, Bitmap bmp, final int type) {
        // Shares a web page link, with the two strings as its title and description.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.velvidex.travel";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = txt;
        msg.description = subTitle;
        // 获取图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_no_char);
        if (bmp != null) {
            bitmap = Bitmap.createBitmap(bmp);
        }

        // If conversion throws, the trace is printed and the message is sent without a thumbnail.
        try {
            msg.thumbData = WXUtils.bmpToByteArray(bitmap, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tag is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        // 分享到聊天界面还是朋友圈
        req.scene = type;

        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond digits; otherwise the type is a prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

}
