/*
 * Feeds a list with pinned section headers that shows the clients in one filing state, and sends
 * the filing action for the clients the user checks. loadData and reloadData request the list
 * through btrh, which hands each answer back to onSuccess or onFailure on this adapter; the
 * callback compares the url with the last stored request string to tell list answers from
 * filing-action answers. A list answer is parsed into time-grouped ClientObjData, flattened into
 * data for the counts and into listItem0 for the rows, where each section header (type 1) comes
 * before its client rows (type 0). The checked ids live in the fragment's list, which also decides
 * whether the bottom buttons show. The empty view and the two pull-to-refresh views take effect
 * only once their setters are called, and are null-checked until then.
 */
package com.belvitra.assistant.activity.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.FillingFragment;
import com.belvitra.assistant.activity.FillingTabActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.RepFilingMode;
import com.belvitra.assistant.reqdatamode.ReqItem;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 报备Fragment的Adapter
 * 
 */
public class FillingFragmentAdapterNew extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter,ITextResponseListener{
    /**
     * Every client of the built sections, used only for the header and tab counts; the rows
     * themselves come from listItem0.
     */
    private ArrayList<RepFilingMode.ClientObj> data;
    private LayoutInflater mInflater;
    private FillingFragment fragment;
    static final float PAGESIZE = 15;
    /** 数据请求地址 */
    private String getListStr = null,filingActionStr = null;
    /**
     * Built with this adapter as its listener, so both request kinds answer through onSuccess and
     * onFailure below.
     */
    private BaseTextResponserHandle btrh;
    /**
     * Flat row list behind getCount, getItem and getItemViewType; section headers and client rows
     * are mixed in display order.
     */
    private ArrayList<ReqItem> listItem0;
    /**
     * Set from the size of each list answer; initListItem walks this many sections of
     * clientObjData.
     */
    private int sectionsNumber = 0;
    /**
     * Running counters that initListItem resets to 0 on every rebuild.
     */
    private int sectionPosition = 0;
    private int listPosition = 0;
    /**
     * Replaced by each successful list answer; initListItem reads it to build the rows.
     */
    private ArrayList<RepFilingMode.ClientObjData> clientObjData;
	private FillingTabActivity fillingActivity;
	public PullToRefreshListView pullToRefreshListView;
	public PullToRefreshListViewPinned mPullRefreshListView;
    /** 标示报备类型 0：未报备   1：报备成功    2：报备失败*/
    private int sourceWay;

    /**
     * fragment.getActivity() must already be a FillingTabActivity here, since it is cast and kept
     * for the tab counts.
     */
    public FillingFragmentAdapterNew(FillingFragment fragment,int sourceWay) {
        this.fragment = fragment;
        data = new ArrayList<RepFilingMode.ClientObj>();
        this.sourceWay = sourceWay;
        btrh = new BaseTextResponserHandle(this);
        clientObjData = new ArrayList<RepFilingMode.ClientObjData>();
        mInflater = LayoutInflater.from(fragment.getActivity());
        fillingActivity = (FillingTabActivity)fragment.getActivity();
        listItem0 = new ArrayList<ReqItem>();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cview = convertView;
        ReqItem reqitem = getItem(position);
        RepFilingMode.ClientObj item = reqitem.getClientObj();
        ViewHolder viewHolder;
        if (cview == null) {
			cview = mInflater.inflate(R.layout.view_filing_listview_item, null);
			viewHolder = new ViewHolder(cview);
			cview.setTag(viewHolder);
			// The check box is hidden only when the row is first inflated; sourceWay never changes
			// for one adapter, so recycled rows stay consistent.
			if (sourceWay != 0) {
				viewHolder.checkBox.setVisibility(View.GONE);
			}
		} else {
			// 缓存设置
			viewHolder = (ViewHolder) cview.getTag();
		}
		// Headers and clients share one layout, so each bind switches which of the two parts is
		// visible.
		if(reqitem.type == 1){//时间段
			viewHolder.titleText.setVisibility(View.VISIBLE);
			viewHolder.rtv1.setVisibility(View.GONE);
			viewHolder.titleText.setText( reqitem.getText());
		}else{//item
			viewHolder.titleText.setVisibility(View.GONE);
			viewHolder.rtv1.setVisibility(View.VISIBLE);
			// 手机号中间四位用*遮挡
			String number = item.getClientPhone();
			StringBuilder sb = new StringBuilder();
			// Only numbers longer than 7 characters are masked: "13812345678" becomes
			// "138****5678"; shorter values are shown as they are.
			if (number != null && number.length() > 7) {
				sb.append(number.substring(0, 3) + "****" + number.subSequence(7, number.length()));
			} else {
				sb.append(number);
			}
			viewHolder.nameTextView.setText(item.getClientName());
			viewHolder.phoneNumberTextView.setText(sb.toString());
			if (!TextUtils.isEmpty(item.getTime())) {
				String timeStr = item.getTime();
				// 显示不带年份的时间
				String timeNoY = ApplicationUtils.getLastModifiedFomatNoY(timeStr);
				viewHolder.dateTextView.setText(timeNoY);
			} else {
				viewHolder.dateTextView.setText("");
			}
			// The position in the tag is how the shared listener finds this row's item.
			viewHolder.checkBox.setTag(position);
			// 复用，设置状态
			viewHolder.checkBox.setOnCheckedChangeListener(listener);
			// 复用，选中的无法复用
			// checkbox设置,fragment.getCheckIdlists()不能为空
			if (fragment.getCheckIdlists().contains(item.getFollowId())) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(item.isChecked());
			}
		}
        return cview;
    }
	 /**
	  * One listener shared by all rows: it reads the row position from the tag, adds or removes
	  * that client's follow id in the fragment's list, then shows the bottom buttons only while at
	  * least one id is chosen.
	  */
	 private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(android.widget.CompoundButton buttonView,
        		 boolean isChecked) {
        	 MobclickAgent.onEvent(fragment.getActivity(), "choose_customer");
             int position = (Integer) buttonView.getTag();
             ReqItem item = getItem(position);
             RepFilingMode.ClientObj checkObj = item.getClientObj();
             if (isChecked) {
            	 fragment.addcheckIdlists(""+checkObj.getFollowId());
             } else {
            	 fragment.getCheckIdlists().remove(""+checkObj.getFollowId());
             }
            // 点击后，选中items数量大于0，底部按钮显示
 			if (fragment.getCheckIdlists().size() > 0) {
 				fragment.setShowBottomBtns(true);
 			} else {
 				fragment.setShowBottomBtns(false);
 			}
         }
     };
     /**
      * Caches the view lookups of a row; the header text is found by the id RelativeLayout0 and
      * cast to TextView.
      */
     private class ViewHolder 
     {
 		// section标题
 		private TextView titleText;  
 		private View rtv1;
         private TextView nameTextView;
         private TextView phoneNumberTextView;
         private TextView dateTextView;
         private CheckBox checkBox;
         public ViewHolder(View baseView) 
         {
        	 titleText = (TextView) baseView.findViewById(R.id.RelativeLayout0);
        	 rtv1 = baseView.findViewById(R.id.RelativeLayout1);
             nameTextView = (TextView) baseView.findViewById(R.id.filingListView_item_name);
             phoneNumberTextView = (TextView) baseView.findViewById(R.id.filingListView_item_phoneNumber);
             dateTextView = (TextView) baseView.findViewById(R.id.filingListView_item_date);
             checkBox = (CheckBox) baseView.findViewById(R.id.filingListView_item_checkBox);
         }
     }
    // 列表内容1 + 列表内容0 的数量
    @Override
    public int getViewTypeCount() {
    	return 2;
    }
    @Override
    public int getItemViewType(int position) {
    	// Type 1 is a section header and 0 is a client row, matching the two types counted above.
    	return getItem(position).type;
    }
    @Override
    public boolean isItemViewTypePinned(int viewType) {
    	// Only section headers stick to the top while scrolling.
    	return viewType == 1;
    }
    public int getCount() {
        return listItem0.size();
    }
    @Override
    public ReqItem getItem(int position) {
            return listItem0.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is only the position and changes whenever the rows are rebuilt.
        return position;
    }
    /** 重新开始刷新此界面数据 */
    public void reloadData() {
    	MyLog.d("test","重新请求报备列表");
        // onSuccess replaces data with the answer; it is emptied here too, before the new request.
        data.clear();//清空原数据，然后重新加载
        notifyDataSetChanged();
        getListStr = VisitedClient.getFilingList(fragment.getActivity(),btrh,AppPref.getProjectId(fragment.getActivity()),sourceWay+"");
        MyLog.d("adapter获取报备列表");
    }
    /**
     * Same request as reloadData, without clearing data first.
     */
    public void loadData() {
    	getListStr = VisitedClient.getFilingList(fragment.getActivity(),btrh,AppPref.getProjectId(fragment.getActivity()),sourceWay+"");
    }
    public void setPullRefreshListView(PullToRefreshListViewPinned mPullRefreshListView){
    	this.mPullRefreshListView = mPullRefreshListView;
    }
    /**
     * Its answer is told apart by filingActionStr; onSuccess and onFailure then reload the list.
     */
    public void loadFiling(int type,String ids){
    	filingActionStr = VisitedClient.filingAction(fragment.getActivity(), btrh,type, ids);
    }
    public void setPullToRefreshListView(PullToRefreshListView pullToRefreshListView){
    	this.pullToRefreshListView = pullToRefreshListView;
    }
    
    private ViewSwitcher mViewSwitcher = null;
	/** 设置列表为空时切换显示的ViewSwitcher */
	public void setEmptyView(ViewSwitcher viewSwitcher) {
		mViewSwitcher = viewSwitcher;
	}
	/**
	 * Child 1 is shown when there are no rows and child 0 otherwise; the choice follows listItem0,
	 * not data.
	 */
	private void showEmptyView() {
		if (mViewSwitcher != null) {
			if (0 == getCount()) {
				mViewSwitcher.setDisplayedChild(1);
			} else {
				mViewSwitcher.setDisplayedChild(0);
			}
		}

	}
	/** 网络请求回调方法 */
	public void onSuccess(String url, int statusCode, String responseString) {
		// Anything that does not at least start with '{' and end with '}' is treated as a bad
		// answer before any parsing.
		if (TextUtils.isEmpty(responseString)||!responseString.startsWith("{")||!responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
			MyLog.d("test","报备列表成功为空"+responseString);
			// As on a failure: the request's pull ends, and a filing action leaves the queue.
			if (url.equals(getListStr) && mPullRefreshListView != null) {
				mPullRefreshListView.onRefreshComplete();
			} else if (url.equals(filingActionStr)) {
				if (pullToRefreshListView != null) {
					pullToRefreshListView.onRefreshComplete();
				}
				fragment.filingQuene = null;
			}
			return;
		}
		
		MyLog.d("test","报备列表成功");
		// An answer whose url matches neither stored request string is ignored, so only the latest
		// request of each kind is handled.
		if(url.equals(getListStr)){//如果是报备列表
				if (mPullRefreshListView != null) {
					mPullRefreshListView.onRefreshComplete();
				}
				showEmptyView();
				// Parsed with fastjson; a null result or a status that is not ok leaves the
				// current rows as they are and only shows a toast.
				RepFilingMode rfFilingMode = JSONObject.parseObject(responseString, RepFilingMode.class);
				if (rfFilingMode != null) {
					if (rfFilingMode.isOk()) {
						clientObjData = rfFilingMode.getData().getContent();
						// content= [ {time, clients:[]} ]
						MyLog.d("HttpUtil", "---------------------------报备列表status=" + rfFilingMode.getDetail());
						if (clientObjData != null && clientObjData.size() > 0) {
							// The answer is the whole list, so it replaces what data held.
							data.clear();
							for (RepFilingMode.ClientObjData clientObjData2 : clientObjData) {
								// data holds the clients of the sections shown (like the rows, it
								// stops at a section with no client list); its size is the count
								// shown in the header and on the tab.
								if (clientObjData2.getClients() == null) {
									break;
								}
								data.addAll(clientObjData2.getClients());
							}
							// Counts every section, including any that come after one with a null
							// client list, where initListItem stops.
							sectionsNumber = clientObjData.size();
							// 加入期数
							prepareSections(sectionsNumber);
							if (data != null && data.size() > 0) {
								// 未报备
								if (sourceWay == 0) {
									fragment.headerTextView.setText("您还有" + String.valueOf(data.size()) + "个客户未报备");
									MyLog.d("test","未报备个数="+data.size());
									fillingActivity.setTabNum(0, data.size()+"");
								}
								// 报备成功
								else if (sourceWay == 1) {
									MyLog.d("test","报备成功个数="+data.size());
									fragment.headerTextView.setText("您有" + String.valueOf(data.size()) + "个客户报备成功");
									fillingActivity.setTabNum(1, data.size()+"");
								}
								// 报备失败
								else {
									MyLog.d("test","报备失败个数="+data.size());
									fragment.headerTextView.setText("您有" + String.valueOf(data.size()) + "个客户报备失败");
									fillingActivity.setTabNum(2, data.size()+"");
								}
								initListItem();
								// 更新listview数据集
								notifyDataSetChanged();
							} else {
								// Sections without clients: no rows and a count of 0, as for an empty list.
								listItem0.clear();
								notifyDataSetChanged();
								fillingActivity.setTabNum(sourceWay, "0");
							}
							// Chosen again now that the rows are built.
							showEmptyView();
						} else {
							MyLog.d("test","报备列表为空");
							//请求到的数据是空，要及时设置数量
							if(listItem0.size()>0){
								listItem0.clear();
								notifyDataSetChanged();
							}
							// 未报备
							if (sourceWay == 0) {
								MyLog.d("test","报备列表为空设置");
								fillingActivity.setTabNum(0, "0");
							}
							// 报备成功
							else if (sourceWay == 1) {
								fillingActivity.setTabNum(1, "0");
							}
							// 报备失败
							else {
								fillingActivity.setTabNum(2, "0");
							}
							showEmptyView();
						}
					} else {
						ApplicationUtils.showToastShortError(fragment.getActivity(), rfFilingMode.getDetail());
					}
				} else {
					ApplicationUtils.showToastShortError(fragment.getActivity(), null);
				}
		} else if (url.equals(filingActionStr)) {// 如果是报备结果的returnValue
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
			fragment.filingQuene = null;
			// 重新加载原数据
			reloadData();
			showEmptyView();
			BaseReqMode rbm = JSONObject.parseObject(responseString, BaseReqMode.class);
			if (rbm != null) {
				if (rbm.isOk()) {
					ApplicationUtils.showToastShortError(fragment.getActivity(), "报备完成");
					// On success the chosen ids are dropped and the bottom buttons hidden, because
					// the filed clients leave this list.
					fragment.getCheckIdlists().clear();
					if (fragment != null) {
						fragment.setShowBottomBtns(false);
					}
				} else {
					//返回json判断数据，弹错误提示
					ApplicationUtils.showToastShortError(fragment.getActivity(), rbm.getDetail());
				}
			} else {
				ApplicationUtils.showToastShortError(fragment.getActivity(),"报备未完成");
			}
			// Runs after every filing answer that passed the shape check, whether it succeeded or
			// not.
			fragment.getFillingActivityListener().refreshCenterFregment();
		}
		
	}
	/** 网络请求回调方法 */ 
	public void onFailure(String url, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
		MyLog.d("test","报备列表失败"+responseString);
			if (url.equals(getListStr)) {// 如果是报备列表
				if (mPullRefreshListView != null) {
					mPullRefreshListView.onRefreshComplete();
				}
				showEmptyView();
			} else if (url.equals(filingActionStr)) {
				if(pullToRefreshListView != null){
					pullToRefreshListView.onRefreshComplete();
				}
				fragment.filingQuene = null;
				// 重新加载原数据
				reloadData();
				showEmptyView();
		}
		
	}
    
    /**
     * Empty hook called once for each section during the build; a subclass may override it.
     */
    protected void onSectionAdded(ReqItem section, int sectionPosition) {
    }

    /**
     * Empty hook called with the section count before the rows are built.
     */
    protected void prepareSections(int sectionsNumber) {
    }
	/**
	 * Example: sections A{c1,c2}, B{} and C{c3} give the rows A, c1, c2, C, c3 with listPositions
	 * 0, 1, 2, 4, 5 and sectionPositions 0, 0, 0, 2, 2; B uses listPosition 3 and section 1 but
	 * gets no row.
	 */
	public void initListItem() {
		if (listItem0.size() > 0) {
			listItem0.clear();//先清空以前
		}
		sectionPosition = listPosition = 0;
		for (int i = 0; i < sectionsNumber; i++) { 
			MyLog.d("时间2---"+clientObjData.get(i).getTime());
			ReqItem section = new ReqItem(1, clientObjData.get(i).getTime());
			// The header object exists before this check, but the loop ends at the first section
			// with a null client list, so no later section appears.
			if(clientObjData.get(i).getClients()==null){
				// 该节点没有客户列表时停止构建
				break;
			}
			int itemsNumber = clientObjData.get(i).getClients().size();
			section.sectionPosition = sectionPosition;
			section.listPosition = listPosition++;
			onSectionAdded(section, sectionPosition);
			// A section with an empty client list gets no header row, though it still uses up a
			// listPosition and a sectionPosition.
			if (0 != itemsNumber) {
				listItem0.add(section);
				for (int j = 0; j < itemsNumber; j++) {
					ReqItem item = new ReqItem(0, clientObjData.get(i).getClients().get(j));
					item.sectionPosition = sectionPosition;
					item.listPosition = listPosition++;
					listItem0.add(item);
				}
			}
			sectionPosition ++; 
		}
		
	}
}
