package com.velvidex.travel.business;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvidex.travel.R;
import com.velvidex.travel.dialog.AlertDialog;
import com.velvidex.travel.inject.Injector;
import com.velvidex.travel.net.NetworkListener;
import com.velvidex.travel.net.NetworkManager;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.ui.TitleBar;
import com.velvidex.travel.utils.HandlerCallbacks;

/**
 * Fragment 的基类, 与 BaseActivity 的做法相同: 标题栏包在内容之上, @From 字段在 onActivityCreated 注入,
 * 网络请求的结果由 handler 转给本 Fragment; 阻塞请求的进度框和失败提示由所在的 BaseActivity 显示.
 */
public class BaseFragment extends Fragment implements View.OnClickListener,
		NetworkListener {

	/** 标题栏, onCreateViewWithTitleBar 生成 */
	protected TitleBar titleBar;

	/** 网络请求的 handler */
	public Handler handler;

	private final HandlerCallbacks.CommonCallback hcb;

	/** 标题中间弹出的内容 */
	private View popupView;
	private PopupWindow popupWindow;

	public BaseFragment() {
		// 创建时就可用: 所在界面可能在 Fragment 附加之前调用它的 onResume
		hcb = new HandlerCallbacks.ActivityCallback(this);
		handler = new Handler(Looper.getMainLooper(), hcb);
	}

	/**
	 * 生成带标题栏的视图: 标题栏在上(默认隐藏), 布局内容在下.
	 */
	public View onCreateViewWithTitleBar(LayoutInflater inflater,
			ViewGroup container, int layoutResID) {
		View view = inflater.inflate(layoutResID, null);
		LinearLayout rootView = new LinearLayout(getActivity());
		rootView.setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleBar(getActivity());
		rootView.addView(titleBar, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rootView.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		titleBar.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 视图已生成, 子类在 super 之后即可使用 @From 字段
		Injector.inject(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hcb.removeListener();
		// 取消与本 handler 相关的请求
		NetworkManager.getInstance().cancelTaskByHandler(handler);
	}

	public void setTitleBar(String titleText, boolean hasLeftPart) {
		setTitleBar(titleText, hasLeftPart, null, false, null, null);
	}

	/**
	 * 设置标题, 参数同 BaseActivity.setTitleBar
	 */
	public void setTitleBar(String titleText, boolean hasLeftPart,
			String leftPartStr, boolean isCenterClickable, View popView,
			View[] rightPartItems) {
		View.OnClickListener leftClickListener = null;
		View.OnClickListener centerClickListener = null;
		if (hasLeftPart) {
			leftClickListener = titleBarLeftClickListener;
			titleBar.setLeftOnClickListener(titleBarLeftClickListener);
			if (leftPartStr == null) {
				leftPartStr = " ";
			}
		}
		if (isCenterClickable) {
			centerClickListener = titleBarTitleClickListener;
		}
		this.popupView = popView;
		titleBar.setTitleBar(leftClickListener, leftPartStr,
				centerClickListener, titleText, rightPartItems);
		titleBar.setVisibility(View.VISIBLE);
	}

	public void setTitleBarVisibility(boolean isVisible) {
		titleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/** 左侧返回 */
	private final View.OnClickListener titleBarLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v.getId() == R.id.tv_back_text && getActivity() != null) {
				getActivity().onBackPressed();
			}
		}
	};

	/** 点击标题显示或收起弹出内容 */
	private final View.OnClickListener titleBarTitleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (popupWindow != null && popupWindow.isShowing()) {
				titleBar.startCenterAntiClockwiseAnimation();
				popupWindow.dismiss();
			} else if (popupView != null) {
				titleBar.startCenterClockwiseAnimation();
				popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAsDropDown(titleBar.getCenterLayout());
			}
		}
	};

	/** 所在的 Activity */
	public Activity getContext() {
		return getActivity();
	}

	public void showToast(String msg) {
		Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<? extends Activity> clazz) {
		startActivity(clazz, null);
	}

	public void startActivity(Class<? extends Activity> clazz, Bundle args) {
		startActivity(newIntent(clazz, args));
	}

	/** 结果回到本 Fragment 的 onActivityResult */
	public void startActivityForResult(Class<? extends Activity> clazz,
			Bundle args, int requestCode) {
		startActivityForResult(newIntent(clazz, args), requestCode);
	}

	private Intent newIntent(Class<? extends Activity> clazz, Bundle args) {
		Intent intent = new Intent(getActivity(), clazz);
		if (args != null) {
			intent.putExtras(args);
		}
		return intent;
	}

	/** 在 WebActivity 中打开网页 */
	public void openWebView(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("weburl", url);
		startActivity(WebActivity.class, bundle);
	}

	public void showAlerDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("  " + title);
		builder.setMessage(msg);
		builder.setNegativeButton(getString(R.string.common_sure), null);
		try {
			builder.create().show();
		} catch (Exception e) {
		}
	}

	/** 所在的 BaseActivity, 没有附加时为 null */
	private BaseActivity host() {
		Activity activity = getActivity();
		return activity instanceof BaseActivity ? (BaseActivity) activity : null;
	}

	@Override
	public void onNetStart(NetworkParam param) {
		BaseActivity host = host();
		if (param.isBlock() && host != null) {
			host.onShowProgress(param);
		}
	}

	@Override
	public void onNetEnd(NetworkParam param) {
		BaseActivity host = host();
		if (param.isBlock() && host != null) {
			host.onCloseProgress(param);
		}
	}

	/**
	 * 阻塞请求失败时提示, 可以重试(结果仍回到本 Fragment)
	 */
	@Override
	public void onNetError(final NetworkParam param, int errorCode) {
		final BaseActivity host = host();
		if (param.isBlock() && host != null) {
			new AlertDialog.Builder(host)
					.setTitle(getString(R.string.common_notice_title))
					.setMessage(R.string.net_network_failed)
					.setPositiveButton(getString(R.string.common_retry),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									host.closeProgress();
									Request.startRequest(param, handler);
								}
							})
					.setNegativeButton(getString(R.string.common_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									host.closeProgress();
								}
							}).show();
			host.onCloseProgress(param);
		}
	}

	@Override
	public void onNetCancel() {
		BaseActivity host = host();
		if (host != null) {
			host.closeProgress();
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
	}

	@Override
	public void onClick(View v) {
	}
}
