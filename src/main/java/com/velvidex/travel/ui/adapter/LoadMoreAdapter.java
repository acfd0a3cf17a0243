package com.velvidex.travel.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.velvidex.travel.R;
import com.velvidex.travel.interfaces.OnLoadMoreListener;

/**
 * Wraps a list's adapter and adds one footer row while the list holds fewer items than the
 * total. The footer offers "load more"; a tap on it (or, with auto-load, its first showing)
 * shows the loading row and calls onLoad. When the wrapped adapter changes or a new total is
 * set, the footer offers "load more" again. The footer is a disabled item, so it never reaches
 * the list's OnItemClickListener.
 */
public class LoadMoreAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private BaseAdapter adapter;
	private int totalCount;
	private OnLoadMoreListener listener;
	private boolean autoLoad = true;
	private LoadState state = LoadState.DONE;

	public LoadMoreAdapter(Context context, BaseAdapter adapter, int totalCount) {
		this.inflater = LayoutInflater.from(context);
		this.adapter = adapter;
		this.totalCount = totalCount;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				state = LoadState.DONE;
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		state = LoadState.DONE;
		notifyDataSetChanged();
	}

	private boolean isFooter(int position) {
		return position >= adapter.getCount();
	}

	@Override
	public int getCount() {
		return adapter.getCount() < totalCount ? adapter.getCount() + 1 : adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return isFooter(position) ? null : adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isFooter(position) ? -1 : adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		// The footer is never recycled: its layout follows the load state.
		return isFooter(position) ? AdapterView.ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isFooter(position) && adapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (!isFooter(position)) {
			return adapter.getView(position, convertView, parent);
		}
		if (state == LoadState.DONE && autoLoad) {
			state = LoadState.LOADING;
			// Called after this layout pass, not in the middle of it.
			parent.post(new Runnable() {
				@Override
				public void run() {
					callLoad(parent);
				}
			});
		}
		if (state == LoadState.LOADING) {
			return inflater.inflate(R.layout.item_loading, parent, false);
		}
		View footer = inflater.inflate(R.layout.item_click_load, parent, false);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state = LoadState.LOADING;
				notifyDataSetChanged();
				callLoad(parent);
			}
		});
		return footer;
	}

	private void callLoad(ViewGroup parent) {
		if (listener != null) {
			listener.onLoad(parent instanceof AdapterView ? (AdapterView<?>) parent : null);
		}
	}
}
