/*
 * Shows the saved workout records with their summed time and distance, and lets the user open,
 * delete or clear them. onCreate finds the views, attaches the listeners, then loads the records
 * from HisRecordDao into a HisAdapter, and initTop recomputes the totals from mHisDbBeans. The
 * adapter's delete flag sets the list mode. In normal mode a tap loads that record's points from
 * LocationRecordDao, stores them on MainApplication and opens LocationActivity with the record's
 * fields as extras. In delete mode a tap toggles a checkbox whose state the adapter keeps by
 * position. Deletes remove both the record and its points by pid.
 */
package cn.bririrel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fd.dy.R;
import cn.bririrel.MainApplication;
import cn.bririrel.adapter.HisAdapter;
import cn.bririrel.baiduditu.LocationActivity;
import cn.bririrel.db.HisDbBean;
import cn.bririrel.db.HisRecordDao;
import cn.bririrel.db.LocationRecordDao;
import cn.bririrel.utils.StringTools;

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class HisActivity extends BaseActivity {
	private ListView mHisListView;
	private List<HisDbBean> mHisDbBeans;
	private HisAdapter mHisAdapter;
	private TextView mAllTimeTextView;
	private TextView mAllDisTextView;
	private Button mEditButton;
	private Button mCancelButton;
	private Button mClearButton;
	private Button mDeleButton;
	private LinearLayout mAllLinearLayout;
	/**
	 * Points of the most recently opened record, passed through the shared MainApplication instead
	 * of the intent.
	 */
	private List<LatLng> pointsDb;
	private MainApplication mainApplication;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his);
		// The cast works only because the app's Application class is MainApplication.
		mainApplication = (MainApplication) getApplication();
		// initView must come first because both later calls use the views. The listeners read
		// mHisAdapter, which is set only in initData, but they fire only on user events after
		// onCreate returns.
		initView();
		initAction();
		initData();
	}

	private void initAction() {
		mHisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In delete mode a tap only marks the row and never opens the record.
				if (mHisAdapter != null && mHisAdapter.isDelete()) {
					HisAdapter.ViewHolder holder = (HisAdapter.ViewHolder) view
							.getTag();
					holder.cbDeleBox.toggle();
					// The key is the list position, which the delete dialog later uses as an index
					// into mHisDbBeans.
					mHisAdapter.getSelectedMap().put(position,
							holder.cbDeleBox.isChecked());
				} else {
					LocationRecordDao locationDao = new LocationRecordDao(
							HisActivity.this);
					// Loads the points stored under this record's pid. The DAO is closed as soon
					// as the query returns.
					pointsDb = locationDao.queryInfo(mHisDbBeans.get(
							position).getPid());
					locationDao.close();
					// Set before startActivity so the points are on the application object when
					// the new screen starts.
					mainApplication.setPointsDb(pointsDb);
					Intent intent = new Intent();
					// The flag marks that the map screen is showing a saved record; the remaining
					// extras copy the record's fields.
					intent.putExtra("his", true);
					HisDbBean bean = mHisDbBeans.get(position);
					intent.putExtra("sportType", bean.getP1());
					intent.putExtra("sportTimeTotal", bean.getTime_total());
					intent.putExtra("sportTime", bean.getTime());
					intent.putExtra("sportSpeed", bean.getSpeed());
					intent.putExtra("sportStep", bean.getPace_total());
					intent.putExtra("sportSpace", bean.getPace_rate());
					intent.putExtra("sportCll", bean.getCll());
					intent.putExtra("sportDistance", bean.getDistance());
					intent.setClass(HisActivity.this, LocationActivity.class);
					startActivity(intent);
				}

			}

		});
		mEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditButton.setVisibility(View.GONE);
				mCancelButton.setVisibility(View.VISIBLE);
				mClearButton.setVisibility(View.VISIBLE);
				mDeleButton.setVisibility(View.VISIBLE);
				// notifyDataSetChanged redraws the rows so they show or hide their checkboxes for
				// the new mode.
				mHisAdapter.setDelete(true);
				mHisAdapter.notifyDataSetChanged();
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditButton.setVisibility(View.VISIBLE);
				mCancelButton.setVisibility(View.GONE);
				mClearButton.setVisibility(View.GONE);
				mDeleButton.setVisibility(View.GONE);
				mHisAdapter.setDelete(false);
				mHisAdapter.notifyDataSetChanged();
			}
		});
		mDeleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<Integer, Boolean> selectedMap = mHisAdapter
						.getSelectedMap();
				// Shows a toast instead of the dialog when no row is checked.
				if (!isSelectData(selectedMap)) {
					Toast.makeText(HisActivity.this, "请至少选择一项", Toast.LENGTH_SHORT)
							.show();
				} else {
					showDeleteDialog();
				}
			}
		});
		mClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClearDialog();
			}
		});
	}

	protected void showClearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.clear_confirm);
		builder.setTitle(R.string.quit_hit);
		builder.setPositiveButton(R.string.quit_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 删除历史数据
						HisRecordDao hisDao = new HisRecordDao(HisActivity.this);
						LocationRecordDao locationDao = new LocationRecordDao(
								HisActivity.this);
						hisDao.deleteAll();
						locationDao.deleteAll();
						locationDao.close();
						hisDao.close();
						mAllLinearLayout.setVisibility(View.GONE);
						mEditButton.setVisibility(View.GONE);
						mCancelButton.setVisibility(View.GONE);
						mClearButton.setVisibility(View.GONE);
						mDeleButton.setVisibility(View.GONE);
						mHisListView.setVisibility(View.GONE);
						StringTools.isOne(mainApplication
								.getHisCPClearIsShow());
					}
				});
		builder.setNegativeButton(R.string.quit_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	protected void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.delete_confirm);
		builder.setTitle(R.string.quit_hit);
		builder.setPositiveButton(R.string.quit_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Map<Integer, Boolean> selectedMap = mHisAdapter
								.getSelectedMap();
						HisRecordDao hisDao = new HisRecordDao(HisActivity.this);
						LocationRecordDao locationDao = new LocationRecordDao(
								HisActivity.this);
						// Walks indexes 0 to size-1 of the map, treating each as a position in
						// mHisDbBeans. The list is re-queried only after the loop, so those
						// indexes still match the rows shown. For example, {0:false, 1:true,
						// 2:true} deletes the records and points of rows 1 and 2.
						for (int i = 0; i < selectedMap.size(); i++) {
							if (selectedMap.get(i)) {
								hisDao.deleteInfo(mHisDbBeans.get(i).getPid());
								locationDao.deleteInfo(mHisDbBeans.get(i)
										.getPid());
							}
						}
						// Re-queried before the DAOs are closed, so the adapter and the totals
						// reflect the rows that are left.
						mHisDbBeans = hisDao.queryInfo();
						locationDao.close();
						hisDao.close();
						if (mHisDbBeans != null && mHisDbBeans.size() > 0) {
							initTop();
							mHisAdapter.setItems(mHisDbBeans);
							// Stays in delete mode so the user can keep selecting without pressing
							// edit again.
							mHisAdapter.setDelete(true);
							mHisAdapter.notifyDataSetChanged();
						} else {
							mAllLinearLayout.setVisibility(View.GONE);
							mEditButton.setVisibility(View.GONE);
							mCancelButton.setVisibility(View.GONE);
							mClearButton.setVisibility(View.GONE);
							mDeleButton.setVisibility(View.GONE);
							mHisListView.setVisibility(View.GONE);
						}
					}
				});
		builder.setNegativeButton(R.string.quit_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Returns at the first checked entry; an empty map gives false.
	 */
	private boolean isSelectData(Map<Integer, Boolean> selectedMap) {
		for (int i = 0; i < selectedMap.size(); i++) {
			if (selectedMap.get(i)) {
				return true;
			}
		}
		return false;
	}

	private void initData() {
		HisRecordDao hisDao = new HisRecordDao(this);
		mHisDbBeans = hisDao.queryInfo();
		hisDao.close();
		mHisAdapter = new HisAdapter(this);
		mHisAdapter.setItems(mHisDbBeans);
		mHisListView.setAdapter(mHisAdapter);
		// With no records the edit button and the totals panel are hidden, so delete mode cannot
		// be entered.
		if (mHisDbBeans == null || mHisDbBeans.size() == 0) {
			mEditButton.setVisibility(View.GONE);
			mAllLinearLayout.setVisibility(View.GONE);
		} else {
			mAllLinearLayout.setVisibility(View.VISIBLE);
		}
		initTop();
		if (StringTools.isOne(mainApplication.getHisBannerDownIsShow())) {
			LinearLayout layout = (LinearLayout) this
					.findViewById(R.id.AdLinearLayoutHis);
		}
	}

	private void initTop() {
		long timeAll = 0;
		float disAll = 0;
		for (int i = 0; i < mHisDbBeans.size(); i++) {
			// time_total is parsed as a long and divided by 1000 per record with integer division,
			// so each record loses its remainder. For example, two records of 1999 give 1 + 1 = 2,
			// not 3. Distances are parsed and summed as floats.
			timeAll += Long.valueOf(mHisDbBeans.get(i).getTime_total()) / 1000;
			disAll += Float.valueOf(mHisDbBeans.get(i).getDistance());
		}
		String totalString = StringTools.fromSecondToString(timeAll);
		mAllTimeTextView.setText("运动总时间:" + "\n" + totalString);
		// The summed float is printed with its default formatting, followed by the 公里 unit.
		mAllDisTextView.setText("总里程:" + "\n" + disAll + "公里");
	}

	private void initView() {
		mHisListView = (ListView) findViewById(R.id.lvHis);
		mEditButton = (Button) findViewById(R.id.head_edit_button);
		mCancelButton = (Button) findViewById(R.id.head_cancel_button);
		mClearButton = (Button) findViewById(R.id.head_delete_all_button);
		mDeleButton = (Button) findViewById(R.id.head_dele_button);

		// Container for the two totals texts; it is hidden whenever the list is empty.
		mAllLinearLayout = (LinearLayout) findViewById(R.id.llSprortAll);
		mAllTimeTextView = (TextView) findViewById(R.id.tvSprortTimeAll);
		mAllDisTextView = (TextView) findViewById(R.id.tvSportDis);

	}
}
