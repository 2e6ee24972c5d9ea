/*
 * Shows visiting clients in groups, one pinned header row for each group followed by that group's
 * client rows, built once in the constructor from the list it is given. Header keys "org" and
 * "social" get their labels and other keys are shown as they are; client rows show the name, a
 * masked phone number, the minutes left on the verify code and a date without the year. The row
 * list is built by the same header-and-items walk as the filing adapter, and getCount, getItem and
 * getItemViewType all read that flat list.
 */
package com.belvitra.assistant.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.reqdatamode.RepVisitingMode;
import com.belvitra.assistant.reqdatamode.ReqItemVisited;
import com.belvitra.assistant.utility.ApplicationUtils;

import java.util.ArrayList;

/**
 * 按分组显示到访客户数据的adapter
 *
 */
public class VisitKeyWordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
	private LayoutInflater mInflater;
	private ArrayList<ReqItemVisited> listItem0;
	/**
	 * Holds the caller's list itself, not a copy.
	 */
	private ArrayList<RepVisitingMode.VisitingObjData> data;
    private Context context;
    /**
     * Fixed at construction from the size of the list given then; initListItem walks this many
     * groups.
     */
    private int sectionsNumber = 0;
    private int sectionPosition = 0;
    private int listPosition = 0;
	/**
	 * visitingObjDatas must not be null, since its size is read at once; the rows are ready as
	 * soon as the constructor returns.
	 */
	public VisitKeyWordAdapter(Context context,ArrayList<RepVisitingMode.VisitingObjData> visitingObjDatas) {
		this.context = context;
		data = visitingObjDatas;
		mInflater = LayoutInflater.from(context);
		listItem0 = new ArrayList<ReqItemVisited>();
		sectionsNumber = data.size();
        prepareSections(sectionsNumber);
		initListItem();
	}

	/**
	 * Each group with clients adds a header (type 1) and then one row (type 0) for each client; a
	 * group with an empty list adds nothing but still advances both counters, and a null client
	 * list ends the build at that group.
	 */
	public void initListItem() {
		if (listItem0.size() > 0) {
			listItem0.clear();//先清空以前
		}
		sectionPosition = listPosition = 0;
		for (int i = 0; i < sectionsNumber; i++) { 
			ReqItemVisited section = new ReqItemVisited(1, data.get(i).getTime());
			if(data.get(i).getClients()==null){
				// 该节点没有客户列表时停止构建
				break;
			}
			int itemsNumber = data.get(i).getClients().size();
			section.sectionPosition = sectionPosition;
			section.listPosition = listPosition++;
			onSectionAdded(section, sectionPosition);
			if (0 != itemsNumber) {
				listItem0.add(section);
				for (int j = 0; j < itemsNumber; j++) {
					ReqItemVisited item = new ReqItemVisited(0, data.get(i).getClients().get(j));
					item.sectionPosition = sectionPosition;
					item.listPosition = listPosition++;
					listItem0.add(item);
				}
			}
			sectionPosition ++; 
		}
	}

    protected void onSectionAdded(ReqItemVisited section, int sectionPosition) {
    }

    protected void prepareSections(int sectionsNumber) {
    }
	@Override
	public int getCount() {
		return listItem0.size();
	}

	@Override
	public ReqItemVisited getItem(int position) {
		return listItem0.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
            ReqItemVisited reqItemVisited = getItem(position); 
            RepVisitingMode.VisitingObj item = reqItemVisited.getClientObj();
            GroupViewHolder groupViewHolder;
            // A new row caches all of its views in the holder; a recycled row reuses them, so
            // every field set below must be set on both paths.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.view_confirm_visited_listview_item, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.clientName = (TextView) convertView.findViewById(R.id.confirmVisitedListView_textView_name);
                groupViewHolder.clientPhone = (TextView) convertView.findViewById(R.id.confirmVisitedLisview_textView_phoneNumber);
                groupViewHolder.verifyCodeTime = (TextView) convertView.findViewById(R.id.confirmVisitedListView_textView_time);
                groupViewHolder.createTime = (TextView) convertView.findViewById(R.id.confirmVisitedListview_textView_date);
                groupViewHolder. confirmVisitedButton= convertView.findViewById(R.id.confirmVisitedLv_button_confirm);
        		groupViewHolder.titleText = (TextView) convertView.findViewById(R.id.RelativeLayout0);
        		groupViewHolder.rtv1 = convertView.findViewById(R.id.RelativeLayout1);
                convertView.setTag(groupViewHolder);
            }
            else{
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
		if(reqItemVisited.getType() == 1){//时间段
			groupViewHolder.titleText.setVisibility(View.VISIBLE);
			groupViewHolder.rtv1.setVisibility(View.GONE);
			// The keys "org" and "social" get their labels; any other key is shown as it is.
			if ("org".equals(reqItemVisited.getText())) {
				//合伙人
				groupViewHolder.titleText.setText( "合伙人");
			} else if ("social".equals(reqItemVisited.getText())) {
				//社会
				groupViewHolder.titleText.setText( "社会");
			} else {
				groupViewHolder.titleText.setText(reqItemVisited.getText());
			}
		}else{//item
			groupViewHolder.titleText.setVisibility(View.GONE);
			groupViewHolder.rtv1.setVisibility(View.VISIBLE);
            groupViewHolder.clientName.setText(item.getClientName());
            // 手机号中间四位用*遮挡
            String number = item.getClientPhone();
            StringBuilder sb = new StringBuilder();
            // A number of 7 characters or fewer is shown unmasked; "13812345678" becomes
            // "138****5678".
            if(number!=null&&number.length()>7){
            	sb.append(number.substring(0,3)+"****"+number.subSequence(7, number.length()));
            }else{
            	sb.append(number);
            }
			groupViewHolder.clientPhone.setText(sb.toString());
            
            // 验证码剩余时间
			int remainMinutes = item.getVerifyCodeRemainTime();
			// 可到访或正在到访点状态
			if (remainMinutes > 0) {
				groupViewHolder.confirmVisitedButton.setBackgroundResource(R.drawable.common_button_selector);
				if (remainMinutes <= 30) {
					groupViewHolder.verifyCodeTime.setVisibility(View.VISIBLE);
					groupViewHolder.verifyCodeTime.setText(remainMinutes + "分钟");
					groupViewHolder.verifyCodeTime.setTextColor(context.getResources().getColor(R.color.orange));
				} else {
					// INVISIBLE rather than GONE keeps the label's space, so the rest of the row
					// does not shift.
					groupViewHolder.verifyCodeTime.setVisibility(View.INVISIBLE);
				}
				
			} else {
				// 验证码已过期
				groupViewHolder.verifyCodeTime.setVisibility(View.INVISIBLE);
				groupViewHolder.confirmVisitedButton.setBackgroundResource(R.drawable.common_button_disabled);
			}
            // Every client row hides the confirm button, so the background chosen above is never
            // seen.
            groupViewHolder.confirmVisitedButton.setVisibility(View.GONE);
            
            if(!TextUtils.isEmpty(item.getTime())){
            	String timeStr = item.getTime();
            	// 显示不带年份的时间
            	String timeNoY = ApplicationUtils.getLastModifiedFomatNoY(timeStr);
            	groupViewHolder.createTime.setText( timeNoY);
            } else{
            	groupViewHolder.createTime.setText("");
            }
		}
        return convertView; 
	}
	
	// 列表内容1 + 列表内容0 的数量
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only group headers stay pinned at the top while scrolling.
		return viewType == 1;
	}
	
    /**
     * Holds both the header text and the client views, since one layout serves both row types.
     */
    private class GroupViewHolder{
        TextView clientName;
        TextView clientPhone;
        TextView verifyCodeTime;
        TextView createTime;
        View confirmVisitedButton;
        // section标题
        private TextView titleText;  
        private View rtv1;
    }

}
