/*
 * Catalogue of remote service calls: each constant pairs a string key with the BaseResponse
 * subclass that its reply is parsed into, plus an integer task-type code. Every constant is built
 * through the two-argument constructor, so each one carries NET_TASK_START, which is
 * NET_TASKTYPE_CONTROL, as its code. Through Enums.IType, getDesc exposes the key and getCode
 * exposes the task type. newResult uses reflection to create a fresh, empty response object of the
 * mapped class for a caller to fill.
 */
package com.velvidex.travel.net;

import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.response.DestinationResponse;
import com.velvidex.travel.response.GoodsDetailResponse;
import com.velvidex.travel.response.GoodsOrderDetailResponse;
import com.velvidex.travel.response.GoodsOrderFillResponse;
import com.velvidex.travel.response.HomeResponse;
import com.velvidex.travel.response.ProductCommonPassengerResponse;
import com.velvidex.travel.response.ProductMainKeyWordsSearchResponse;
import com.velvidex.travel.response.ProductRouteDetailResponse;
import com.velvidex.travel.response.ProductTicketDetailResponse;
import com.velvidex.travel.response.ProductTravelListResponse;
import com.velvidex.travel.response.ProductVisaDetailResponse;
import com.velvidex.travel.response.ProductWifiDetailResponse;
import com.velvidex.travel.response.ShoppingCartQueryResponse;
import com.velvidex.travel.response.StoreHomeListResponse;
import com.velvidex.travel.response.StoreHomeResponse;
import com.velvidex.travel.response.SynchronizationResponse;
import com.velvidex.travel.response.UserGoodsExchangeResponse;
import com.velvidex.travel.response.UserQQLoginResponse;
import com.velvidex.travel.response.UserRedEnvelopesRespose;
import com.velvidex.travel.response.order.OrderDetailResponse;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.response.order.OrderListResponse;
import com.velvidex.travel.response.order.OrderPayInfoResponse;
import com.velvidex.travel.response.order.OrderTicketDetailResponse;
import com.velvidex.travel.response.order.OrderVisaDetailResponse;
import com.velvidex.travel.response.order.OrderWifiDetailResponse;
import com.velvidex.travel.response.product.ProductRouteListResponse;
import com.velvidex.travel.response.product.ProductSecretPackageReadySaleResponse;
import com.velvidex.travel.response.product.ProductTypeSearchListResponse;
import com.velvidex.travel.response.usercenter.UserAddressListResponse;
import com.velvidex.travel.response.usercenter.UserInvoiceListResponse;
import com.velvidex.travel.response.usercenter.UserLoginResponse;
import com.velvidex.travel.response.usercenter.UserPassengersListResponse;
import com.velvidex.travel.response.usercenter.UserThirdLoginResponse;
import com.velvidex.travel.response.usercenter.UserUploadHeadImageResponse;
import com.velvidex.travel.response.usercenter.UserWeiboInfoResponse;
import com.velvidex.travel.response.usercenter.UserWishListResponse;
import com.velvidex.travel.utils.Enums;

public enum ServiceMap implements Enums.IType {

    /**
     * EMPTY has an empty key and the plain BaseResponse class. Calls that only acknowledge an
     * action, such as MAIN_GETUI_BIND, also map to BaseResponse itself rather than to a subclass.
     */
    EMPTY("", BaseResponse.class), MAIN_HOME("homeResponse", HomeResponse.class), MAIN_SYNCHRONIZATION("synchronizations",
            SynchronizationResponse.class), MAIN_GETUI_BIND("getuibind", BaseResponse.class), MAIN_GETUI_INIT(
            "getuiinit",
            BaseResponse.class), MAIN_DESTINATION("mainDestination", DestinationResponse.class), DESTINATION_DETAIL(
            "destinationDetail",
            ProductTypeSearchListResponse.class), PRODUCT_TRAVEL_ROUTE_LIST("productTravelrouteList",
            ProductTravelListResponse.class), PRODUCT_ROUTE_LIST("productRouteList", ProductRouteListResponse.class), STORE_HOME(
            "storeHome", StoreHomeResponse.class), STORE_HOME_LIST("storeHomeList", StoreHomeListResponse.class), PRODUCT_ROUTE_DETAIL(
            "productRouteDetail",
            ProductRouteDetailResponse.class), PRODUCT_SECRET_PACKAGE_READY_SALE("productSecretPackageReadySale",
            ProductSecretPackageReadySaleResponse.class), PRODUCT_WIFI_DETAIL("productWifiDetail",
            ProductWifiDetailResponse.class), PRODUCT_VISA_DETAIL("productVisaDetail",
            ProductVisaDetailResponse.class), PRODUCT_TICKET_DETAIL("productTicketDetail",
            ProductTicketDetailResponse.class), PRODUCT_MAIN_KEY_WORDS_SEARCH(
            "productMainKeyWordsSearch",
            ProductMainKeyWordsSearchResponse.class), PRODUCT_COMMON_PASSENGER("productCommonPassenger",
            ProductCommonPassengerResponse.class), PRODUCT_ADD_PASSENGER_INFO("productAddPassengerInfo",
            BaseResponse.class), PRODUCT_ADD_PASSENGER_INFO_MODIFY(
            "productAddPassengerInfoModyfy",
            BaseResponse.class), ORDER_FILL_ROUTE("orderFillRoute", OrderFillResponse.class), ORDER_PREPAY(
            "orderPrepay",
            OrderPayInfoResponse.class), ORDER_WIFI_FILL_ROUTE("orderWifiFillRoute", OrderFillResponse.class), ORDER_VISA_FILL_ROUTE(
            "orderVisaFillRoute",
            OrderFillResponse.class),

    /**
     * Keys are not unique. USER_PROFILE and USER_PROFILE_REFRESH both use userProfile with the
     * same class, and USER_REGISTER and USER_GET_VERIFY_CODE both use userRegister but with
     * different response classes, so a constant cannot be recovered from its key alone. The delete
     * calls for passengers, addresses, receipts and wishes map to the matching list response
     * class, not to BaseResponse.
     */
    USER_LOGIN("userLogin", UserLoginResponse.class), USER_FEEDBACK("userFeedback", BaseResponse.class), USER_RED_ENVELOPES_LIST(
            "userRedEnvelopesList", UserRedEnvelopesRespose.class), USER_PROFILE("userProfile",
            UserLoginResponse.class), USER_PROFILE_REFRESH("userProfile", UserLoginResponse.class), USER_REGISTER(
            "userRegister",
            UserLoginResponse.class), USER_QQ_LOGIN("userQQLogins", UserThirdLoginResponse.class), USER_THIRD_LOGIN(
            "userThirdLogin",
            UserThirdLoginResponse.class), USER_THIRD_LOGIN_WEICHAT("userThirdLoginWeChat", UserThirdLoginResponse.class), USER_GET_VERIFY_CODE(
            "userRegister", BaseResponse.class), USER_PASSENGER_ADD("passengerAdd", BaseResponse.class), USER_PASSENGER_UPDATE(
            "passengerUpdate", BaseResponse.class), USER_PASSENGER_LIST("passengerList",
            UserPassengersListResponse.class), USER_PASSENGER_DELETE("passengerDelete",
            UserPassengersListResponse.class), USER_ADDRESS_ADD("addressAdd", BaseResponse.class), USER_ADDRESS_UPDATE(
            "addressUpdate", BaseResponse.class), USER_ADDRESS_LIST("addressList", UserAddressListResponse.class), USER_ADDRESS_DELETE(
            "addressDelete", UserAddressListResponse.class), USER_RECEIPT_ADD("receiptAdd", BaseResponse.class), USER_RECEIPT_UPDATE(
            "receiptUpdate", BaseResponse.class), USER_RECEIPT_LIST("receiptList",
            UserInvoiceListResponse.class), USER_RECEIPT_DELETE("receiptDelete", UserInvoiceListResponse.class), USER_WISH_ADD(
            "wishAdd", BaseResponse.class), USER_WISH_UPDATE("wishUpdate", BaseResponse.class), USER_WISH_LIST(
            "wishList", UserWishListResponse.class), USER_WISH_DELETE("wishDelete", UserWishListResponse.class), USER_WEIBO_USERINFO(
            "userInfoWeibo", UserWeiboInfoResponse.class), USER_RESET_DRAW_PWD(
            "userForgetDrawPwd",
            BaseResponse.class), USER_MODIFY_LOGIN_PWD("userModifyLoginPwd", BaseResponse.class), USER_EDIT_PHONE_NUMBER(
            "userEditPhoneNumber", BaseResponse.class), USER_BUNDLE_PHONE_NUMBER("userBundlePhoneNumber",
            UserQQLoginResponse.class), USER_PROFILE_UPLOAD_HEADIMAGE("userProfileUploadHeadimage",
            UserUploadHeadImageResponse.class), USER_LOGOUT("userLogout", BaseResponse.class), USER_ORDER_LIST_UPDATE(
            "userOrderListUpdate",
            OrderListResponse.class), USER_GOODS_EXCHANGE("userGoodsExchange", UserGoodsExchangeResponse.class),

    /**
     * Order detail calls, each mapped to the response class for its product kind: general route,
     * visa, wifi or ticket.
     */
    ORDER_DETAIL_UPDATE("orderDetailUpdate", OrderDetailResponse.class), ORDER_VISA_DETAIL("orderVisaDetail",
            OrderVisaDetailResponse.class), ORDER_WIFI_DETAIL("orderWifiDetail", OrderWifiDetailResponse.class), ORDER_TICKET_DETAIL(
            "orderTicketDetail", OrderTicketDetailResponse.class),

    ORDER_GOODS_DETAIL("orderGoodsDetail", GoodsOrderDetailResponse.class),

    /**
     * SHOPPING_CART_QUERY and SHOPPING_CART_QUERY_COUNT share ShoppingCartQueryResponse but use
     * different keys, so they stay distinct calls.
     */
    STORE_GOODS_DETAIL("storeGoodsDetail", GoodsDetailResponse.class), STORE_GOODS_EXCHANGE("storeGoodsExchange",
            GoodsOrderFillResponse.class), SHOPPING_CART_ADD("shoppingCartAdd", BaseResponse.class), SHOPPING_CART_DELETE(
            "shoppingCartDelete", BaseResponse.class), SHOPPING_CART_QUERY("shoppingCartQuery",
            ShoppingCartQueryResponse.class), SHOPPING_CART_QUERY_COUNT("shoppingCartQueryCount",
            ShoppingCartQueryResponse.class), SHOPPING_CART_CHECK("shoppingCartCheck", BaseResponse.class);

    /**
     * Task-type codes a constant may carry through the three-argument constructor. No constant
     * here passes one explicitly, so every constant here carries NET_TASKTYPE_CONTROL.
     */
    public static final int NET_TASKTYPE_CONTROL = 0;
    public static final int NET_TASKTYPE_SECURE = 1;
    public static final int NET_TASKTYPE_ALL = 2;

    /**
     * Default task type for the two-argument constructor. Changing it changes getCode for every
     * constant declared here, since none of them supplies a type of its own.
     */
    private static final int NET_TASK_START = NET_TASKTYPE_CONTROL;

    /**
     * Key and response class are fixed per constant. mClazz must be a concrete class with an
     * accessible no-argument constructor for newResult to succeed.
     */
    private final String mType;
    private final Class<? extends BaseResponse> mClazz;
    /**
     * Returned by getCode; it holds 0 for all constants shown.
     */
    private final int mTaskType;

    /**
     * Used by every constant above; it delegates with NET_TASK_START so the task type defaults to
     * control.
     */
    ServiceMap(String type, Class<? extends BaseResponse> clazz) {
        this(type, clazz, NET_TASK_START);
    }

    /**
     * Stores the three values as given; tasktype is not checked against the NET_TASKTYPE_ range.
     */
    ServiceMap(String type, Class<? extends BaseResponse> clazz, int tasktype) {
        mType = type;
        mClazz = clazz;
        mTaskType = tasktype;
    }

    /**
     * Creates a new, empty instance of the mapped class through Class.newInstance on each call, so
     * every caller gets its own object; for example, PRODUCT_WIFI_DETAIL.newResult() yields a new
     * ProductWifiDetailResponse. The cast to T is unchecked, so if the caller expects a different
     * type, the ClassCastException appears where the result is assigned, not here. A class without
     * an accessible no-argument constructor makes the call throw InstantiationException or
     * IllegalAccessException.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseResponse> T newResult() throws IllegalAccessException, InstantiationException {
        return (T) getClazz().newInstance();
    }

    /**
     * The Enums.IType description is the service key, for example productRouteDetail for
     * PRODUCT_ROUTE_DETAIL and the empty string for EMPTY.
     */
    @Override
    public String getDesc() {
        return mType;
    }

    /**
     * Exposes the mapped response class, which is the same class newResult instantiates.
     */
    public Class<? extends BaseResponse> getClazz() {
        return mClazz;
    }

    /**
     * The Enums.IType code is the task type, not the ordinal; for every constant here it is 0,
     * NET_TASKTYPE_CONTROL.
     */
    @Override
    public int getCode() {
        return mTaskType;
    }

}
