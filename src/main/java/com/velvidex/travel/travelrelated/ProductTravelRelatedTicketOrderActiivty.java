/*
 * Runs the order form for scenic-spot tickets: it takes the ticket detail from the launching
 * intent, builds one counter row per ticket category, and sends the filled order to the server.
 * Per-category counts, prices in cents and selection entries sit in parallel structures indexed by
 * category position. The plus and minus listeners keep orderAllPrice as a running total, and
 * handlerPrice redraws the price label. The shared click handler opens the invoice, address, rules
 * and login screens, validates the form and submits an OrderPayTicketInfoParam. The reply arrives
 * in onMsgSearchComplete, which opens the payment screen on success. On every resume the login
 * profile is reloaded and the invoice title and address are taken from BaseApplication lists.
 */
package com.velvidex.travel.travelrelated;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ProductTicketDetailData;
import com.velvidex.travel.data.TicketCategoryItem;
import com.velvidex.travel.data.TicketOrderCategoryItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.OrderPayActivity;
import com.velvidex.travel.order.ProductCommonAddressActivity;
import com.velvidex.travel.param.order.OrderPayTicketInfoParam;
import com.velvidex.travel.product.ProductViewProcessActivity;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.ui.ActionSheetDialog;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/** 
* 景点门票填写订单
*/
public class ProductTravelRelatedTicketOrderActiivty extends BaseActivity
{

	/** 景点详情 */
    public ProductTicketDetailData ticketDetail = new ProductTicketDetailData();
    
    /** 景点门票分类 */
    public ArrayList<TicketCategoryItem> categoryList = new ArrayList<TicketCategoryItem>();
    
    /** 选中的电子票数目 */
    public ArrayList<TicketOrderCategoryItem> selectedcategoryList = new ArrayList<TicketOrderCategoryItem>();
    
    /** 当前登录用户ID */
	public int userId;
	
	/** 各门票分类的选择数量 */
	public int[] ticketsNumber;
	
	/** 各门票分类的单价（分） */
	public int[] ticketPrice;
	
	/** 是否选择发票 */
	@From(R.id.rl_receipt_select)
	private RelativeLayout rlReceiptSelect;
	
	/** 同意预订条约选择 */
	@From(R.id.cb_select)
	private CheckBox cbSelect;
	
	/** 订单规则 */
	@From(R.id.tv_order_rule)
	private TextView tvOrderRule;
	
	/**
	 * Created in initView with the screen width and a placeholder drawable, then used once to load
	 * the header image.
	 */
	private ImageFetcher imageFetcher;
	
	/** header的图片 */
	@From(R.id.iv_wifi_order_img)
	private ImageView ivWifiimg;
	
	/** header的名字*/
	@From(R.id.tv_wifi_order_name)
	private TextView tvWifiName;
	
	/** 已售 */
	@From(R.id.tv_has_saled)
	private TextView tvHasSaled;
	
	/** 取票地址 */
	@From(R.id.tv_travel_oder_ticket_address)
	private TextView tvAddress;
	
	/** 是否需要发票  */
	@From(R.id.tv_travel_oder_ticket)
	private TextView tvIsNeddTickets;
	
	/**发票抬头 */
	@From(R.id.tv_travel_oder_ticket_names)
	private TextView tvTicketTitles;
	
	/** 订单价格 */
	@From(R.id.tv_travel_oder_price)
	private TextView tvOrderPrice;
	
	/** 门票分类列表 */
	@From(R.id.ll_travel_related_ticket_categoryList)
	private ViewGroup llRelatedTicketCategoryList;
	
	/** 填写姓名 */
	@From(R.id.et_travel_oder_name)
	private EditText etName;
	
	/** 填写电话号码 */
	@From(R.id.et_travel_order_phone)
	private EditText etMobile;
	
	/** 备注 */
	@From(R.id.et_travel_order_other)
	private EditText etOther;
	
	/** 发票抬头 */
	@From(R.id.rl_receipt_name)
	private RelativeLayout rlReceiptName;
	
	/** 取票地址 */
	@From(R.id.rl_receipt_take_address)
	private RelativeLayout rlTakeAddress;
	
	/** 订单提交按钮 */
	@From(R.id.tv_travel_oder_price_commit)
	private Button btnCommitOrder;
	
	/** 订单提交参数 */
	private OrderPayTicketInfoParam param;
	
	public static final int DATEPICK = 0;
	
	public static final int DATERETURN = 1;
	
	/**
	 * Request code for the invoice title screen started from the invoice row; the address screen
	 * is started with the literal code 3 instead.
	 */
	public static final int INVOICERETURN = 2;
	
	@From(R.id.ll_all_layout)
	private LinearLayout llAllLayout;
	
	/**
	 * Stays null until a stored login string parses; the invoice and address rows check it to
	 * choose between their screen and the login screen.
	 */
	private UserProfile loginData;
	
	/** 价格刷新 */
	private Handler handlerPrice = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Message 0 formats the cent total as yuan with up to two decimals and no trailing
			// zeros, e.g. 4990 shows as ￥49.9 and 21000 as ￥210.
			switch (msg.what)
			{
			case 0:
				tvOrderPrice.setText("￥" + new DecimalFormat("0.##").format(orderAllPrice / 100.0));
				break;

			default:
				break;
			}
		}
	};
	
	
	

	/**
	 * Inflated category rows in category order, so index i matches ticketsNumber[i],
	 * ticketPrice[i] and selectedcategoryList.get(i).
	 */
	ArrayList<View> views = new ArrayList<View>();

	
	/** 获取订单总价（分） */
	public int orderAllPrice = 0;
	
	/**
	 * 1 when the agreement box is marked and 0 otherwise; onClick swaps the box drawable by hand
	 * to match, and submission requires 1.
	 */
	int flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Replaces the default empty detail with the extra; initView dereferences it without a
		// null check, so the caller must supply this extra.
		ticketDetail = (ProductTicketDetailData) getIntent().getSerializableExtra("bundle_key_order_route_id");
		
		initView();
	}
	
	private void initView()
	{
		// The content view is set here, before any of the annotated view fields are used below.
		setContentView(R.layout.activity_product_travel_related_ticket_order);

		setTitleBar("填写订单", true, null, false, null, null);
		
		ViewUtils.setupUi(this, llAllLayout);

		int pageWidth = getResources().getDisplayMetrics().widthPixels;
		imageFetcher = CacheHelper.createImageFetcher(this, pageWidth,
				R.drawable.load_pic_order_list);
		
		imageFetcher.loadImage("http://www.travel.example/" + ticketDetail.img, ivWifiimg);
		
		tvOrderRule.setOnClickListener(this);
		cbSelect.setOnClickListener(this);
		
		// Reads the saved login JSON; with no stored value loginData stays null until onResume
		// finds one.
		String loginStr = DataUtils.getInstance().getPreferences("userLogin",
				null);
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0)
		{
			loginData = JSON.parseObject(loginStr, UserProfile.class);
		}
		
		tvWifiName.setText(ticketDetail.title);
		tvHasSaled.setText("已售"+ticketDetail.saleNum+"份");
		
		tvOrderPrice.setText("￥0");
		
		// When the list is null or empty the arrays stay null and no rows are built, so the total
		// stays 0 and submit shows the pick-a-ticket alert.
		categoryList = ticketDetail.categoryList;
		if (categoryList!= null && categoryList.size() > 0)
		{
			ticketsNumber = new int[categoryList.size()];
			ticketPrice = new int[categoryList.size()];
			for (int i = 0; i < categoryList.size(); i++)
			{
				ticketsNumber[i] = 0;
				ticketPrice[i] = 0;
				TicketCategoryItem item = categoryList.get(i);
				
				// The selection entry must be added before getChildTicketsView runs, because that
				// method reads selectedcategoryList.get(position) and would fail on a missing
				// index.
				TicketOrderCategoryItem itemSel = new TicketOrderCategoryItem();
				itemSel.ticketCategoryId = item.id + "";
				itemSel.number = 0;
	    		selectedcategoryList.add(itemSel);
				
				views.add(getChildTicketsView(item, i));
			
			}
			getTicketsView(views);
		}
		
		btnCommitOrder.setOnClickListener(this);
		rlTakeAddress.setOnClickListener(this);
		rlReceiptSelect.setOnClickListener(this);
		rlReceiptName.setOnClickListener(this);
	}
	
	private void getTicketsView(ArrayList<View> views)
	{
		// An empty or null list adds no rows.
		if(views != null && views.size() > 0)
		{
			for (int i = 0; i < views.size(); i++)
			{
				llRelatedTicketCategoryList.addView(views.get(i));
			}
		}
		else
		{
			return;
		}
	}
	
	public View getChildTicketsView(final TicketCategoryItem item,final int position)
	{
		// The listeners change this same entry object, so each set(position, itemSelect) below
		// stores the reference already held there.
		final TicketOrderCategoryItem itemSelect = selectedcategoryList.get(position);
		
		LinearLayout view = (LinearLayout) LayoutInflater.from(
				getApplicationContext()).inflate(
				R.layout.view_product_travel_related_ticket_category, null);
		
		TextView tvDetial = (TextView) view
				.findViewById(R.id.tv_travel_related_ticket);
		
		TextView tvPrice = (TextView) view
				.findViewById(R.id.tv_adult_price);
		final TextView tvCount = (TextView) view.findViewById(R.id.tv_adult_count);
		/** 获取门票数量 */
		ticketsNumber[position] = Integer.parseInt(tvCount.getText().toString().trim());
		
		Button btnSubtract = (Button) view.findViewById(R.id.btn_subtract_adult);
		
		if(item != null)
		{
			// Counted in cents, so a sales price of 49.9 counts as 4990 and keeps its fraction.
			ticketPrice[position] = (int) Math.round(item.salesPrice * 100);
		}
		
		btnSubtract.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// The guard keeps a count at zero or above. Example: with one ticket at 4990, the
				// first minus gives count 0 and total minus 4990, and a second minus does nothing.
				if(ticketsNumber[position]>0)
				{
					ticketsNumber[position]--;
					itemSelect.number = ticketsNumber[position];
					selectedcategoryList.set(position, itemSelect);
					
					tvCount.setText(ticketsNumber[position]+"");
					
					orderAllPrice -= ticketPrice[position];
					
					handlerPrice.sendEmptyMessage(0);
				}
				
				
			}
		});
		
		Button btnPlus = (Button) view.findViewById(R.id.btn_plus_adult);
		btnPlus.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// There is no upper limit on the count; each press adds the category's cent price
				// to the total.
				ticketsNumber[position]++;
				itemSelect.number = ticketsNumber[position];
				selectedcategoryList.set(position, itemSelect);
				tvCount.setText(ticketsNumber[position]+"");
				// The total is kept as a running sum of count times price in cents, e.g. two tickets
				// at 80 and one at 50 give 21000. It is never recomputed from the arrays.
				orderAllPrice += ticketPrice[position];
				
				handlerPrice.sendEmptyMessage(0);
				
			}
		});
		
		tvDetial.setText(item.detail);
		// The label shows the yuan price as given, e.g. 80.0 appears as ¥80.
		tvPrice.setText("¥" + new DecimalFormat("0.##").format(item.salesPrice));
		
		return view;
	}
	
	
	@Override
	public void onClick(View v)
	{
		// Runs the base class click handling first, then dispatches on which view was clicked.
		super.onClick(v);
		
		if (v.equals(rlReceiptSelect))
		{
			 // The yes and no choices set the invoice label and show or hide the invoice title
			 // row, which submit checks and reads later.
			 ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder().setCancelable(true)
	                    .setCancelColor(ActionSheetDialog.SheetItemColor.LightBlue)
	                    .addSheetItem(getString(R.string.common_yes), ActionSheetDialog.SheetItemColor.LightBlue,
	                            new ActionSheetDialog.OnSheetItemClickListener() 
	                    {
	                        @Override
	                        public void onClick(int which)
	                        {
	                            // 是
	                            tvIsNeddTickets.setText(getString(R.string.common_yes));
	                            rlReceiptName.setVisibility(View.VISIBLE);
	                        }
	                    }).addSheetItem(getString(R.string.common_no), ActionSheetDialog.SheetItemColor.LightBlue,
	                            new ActionSheetDialog.OnSheetItemClickListener() 
	                    {
	                        @Override
	                        public void onClick(int which)
	                        {
	                            // 否
	                            tvIsNeddTickets.setText(getString(R.string.common_no));
	                            rlReceiptName.setVisibility(View.GONE);
	                        }
	                    });

	            sheetDialog.show();
		}
		else if(v.equals(rlReceiptName))
		{
			if(loginData != null)
			{
				// userId is copied from the profile and sent as a string extra, while the address
				// screen receives it as an int.
				userId = loginData.userId;

	            Intent intent = new Intent(this,ProductTravelRelatedCommonUserInVoiceActivity.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("bundle_key_common_user_invoice", tvTicketTitles.getText().toString().trim());
	            bundle.putString("bundle_key_user_id", userId+"");
	            intent.putExtras(bundle);

	            startActivityForResult(intent, INVOICERETURN);
			}
			else
			{
				startActivity(UserLoginActivity.class);
			}	
		}
		else if(v.equals(tvOrderRule))
		{
			Bundle bundle = new Bundle();
			String processUrl = "http://www.travel.example/promotion/doc/xuzhi.html";
			bundle.putString("product_process_url", processUrl);
			startActivity(ProductViewProcessActivity.class, bundle);
		}
		else if (v.equals(cbSelect)) {
            // flag mirrors the custom drawable so the submit check can read the agreement state.
            if (flag == 0) {
            	cbSelect.setButtonDrawable(R.drawable.radio_btn_checked_green);
                flag = 1;
            } else {
            	cbSelect.setButtonDrawable(R.drawable.radio_normal);
                flag = 0;
            }
        } 
		else if(v.equals(rlTakeAddress))
		{
			if(loginData != null)
			{
				userId = loginData.userId;
				Intent intent = new Intent(this,ProductCommonAddressActivity.class);
				intent.putExtra("bundle_key_user_id", userId);
				// Request code 3 marks the address screen; the chosen address is read back in
				// onResume.
				startActivityForResult(intent, 3);
			}
			else
			{
				startActivity(UserLoginActivity.class);
			}
			
		}
		else if(v.equals(btnCommitOrder))
		{
			// A selection is judged by the total rather than the counts, so free tickets also
			// read as no selection.
			if(orderAllPrice == 0)
			{
				// The checks run in this order and only the first failure shows an alert; the
				// request is sent only when all of them pass.
				showAlertDialog("提示", "请至少选一张票");
			}
			else if(flag == 0)
			{
				showAlertDialog("提示", "未同意条约");
			}
			else if (etName.getText().toString().trim().equals(""))
            {
                showAlertDialog("提示", "请输入姓名");
            }
            else if (etMobile.getText().toString().trim().equals(""))
            {
                showAlertDialog("提示", "请输入手机号码");
            }
            else if (tvAddress.getText().toString().equals("") || tvAddress.getText().toString().equals("最多显示14个字符"))
            {
                // The address counts as missing when its label is empty or still shows the
                // placeholder literal.
                showAlertDialog("提示", "请选择取货地址");
            }
            else if(tvIsNeddTickets.getText().toString().trim().equals("是") && tvTicketTitles.getText().equals(""))
            {
                showAlertDialog("提示", "请选择发票抬头");
            }
            else
            {
            	requestCommitTicketOrder();
            }
			
		}
	}
	
	private void requestCommitTicketOrder()
	{
		param = new OrderPayTicketInfoParam();

		//userid
		param.userId = loginData != null ? loginData.userId : userId;

		//产品id
		param.productId = ticketDetail.id;
		
		//金额
		param.price = orderAllPrice / 100.0;

		//联系人
		param.contactName = etName.getText().toString();

		//联系人手机号
		param.contactPhone = etMobile.getText().toString();

		//收货地址
		param.address = tvAddress.getText().toString();
		
		//备注
		param.other = etOther.getText().toString();

       
		// receiptNeed is 1 only when the invoice label equals this literal, so the yes option's
		// string resource must show the same text.
		if(tvIsNeddTickets.getText().toString().trim().equals("是"))
		{
			param.receiptNeed = 1;
		}
		else
		{
			param.receiptNeed = 0;
		}
		
		//抬头
		param.receiptTitle = tvTicketTitles.getText().toString();

		//订单分类列表
		param.ticketOrderCategoryList = selectedcategoryList;
		
		// Sends the order with the inherited handler; the reply comes back through
		// onMsgSearchComplete under the ORDER_WIFI_FILL_ROUTE key.
		Request.startRequest(param, ServiceMap.ORDER_WIFI_FILL_ROUTE, handler,
				BaseApplication.getContext().getString(R.string.net_loading),
				"order/ticketOrder.json",
				Request.RequestFeature.CANCELABLE,
				Request.RequestFeature.BLOCK);	
		
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param)
	{
		if (param != null)
		{
			switch (param.key)
			{
			case ORDER_WIFI_FILL_ROUTE:
				OrderFillResponse res = (OrderFillResponse) param.response;
				// Status code 1 means success. Otherwise a non-empty server description is shown
				// as a toast, and a missing response or description gives the generic failure
				// alert.
				if (res != null
						&& res.bstatus.code == 1)
				{
					Bundle bundle = new Bundle();
		        	bundle.putSerializable("bundle_key_order_fill_result", res);
					// 成功后跳转到订单支付界面
					startActivity(OrderPayActivity.class, bundle);
				}
				else if (res != null && !TextUtils.isEmpty(res.bstatus.desc))
				{
					showToast(res.bstatus.desc);
				}
				else 
				{
					showAlertDialog(R.string.common_notice, "订单提交失败");
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// No request code is handled here; picked invoice titles and addresses are read from
		// BaseApplication in onResume.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{

			default:
				break;
			}
		}
	}


	@Override
    protected void onResume()
    {
        super.onResume();
        
        // Reloading here picks up a login completed on the login screen started from the invoice
        // or address rows.
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        if (!TextUtils.isEmpty(loginStr))
        {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
        }
        
        // Only the first entry of each shared list fills its field, and this runs on every resume.
        if (BaseApplication.invoiceInfo != null && BaseApplication.invoiceInfo.size() > 0)
        {
            tvTicketTitles.setText(BaseApplication.invoiceInfo.get(0).getInvoice());
        }
        if (BaseApplication.addressInfo != null && BaseApplication.addressInfo.size() > 0)
        {
            tvAddress.setText(BaseApplication.addressInfo.get(0).address);
        }
    }

}
