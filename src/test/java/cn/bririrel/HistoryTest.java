/*
 * Checks the history screen against two records seeded before each test. The older is a run of
 * 1.200 km over 600 s with a three-point track; the newer is a walk of 3.500 km over 1500 s with
 * no track. The tests read rows from the laid-out list and open LocationActivity with the intent
 * the screen starts. They also drive edit mode's delete, delete-all and cancel buttons, checking
 * both the views and the stored tables.
 */
package cn.bririrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bririrel.activity.HisActivity;
import cn.bririrel.baiduditu.LocationActivity;
import cn.bririrel.db.HisDbBean;
import cn.bririrel.db.HisRecordDao;
import cn.bririrel.db.LocationRecordDao;
import cn.bririrel.utils.LocationDbBean;
import cn.fd.dy.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HistoryTest extends HostTestBase {
    private HisActivity his;

    /**
     * Only pid, time, duration, distance and type vary. The pid equals the start time so the track
     * can refer to it.
     */
    private static HisDbBean record(long start, String type, String distance, long seconds) {
        HisDbBean bean = new HisDbBean();
        bean.setPid(start + "");
        bean.setTime(start + "");
        // The duration is stored in milliseconds, so 600 seconds becomes "600000".
        bean.setTime_total(seconds * 1000 + "");
        bean.setDistance(distance);
        bean.setPace_rate("110");
        bean.setSpeed("5.2");
        bean.setPace_total("2000");
        bean.setCll("72");
        bean.setP1(type);
        return bean;
    }

    @Before
    public void saveTwoRecords() {
        HisRecordDao hisDao = new HisRecordDao(app);
        hisDao.addInfo(record(1700000000000L, "0", "1.200", 600));
        hisDao.addInfo(record(1700100000000L, "1", "3.500", 1500));
        hisDao.close();
        List<LocationDbBean> track = new ArrayList<LocationDbBean>();
        for (int i = 0; i < 3; i++) {
            LocationDbBean point = new LocationDbBean();
            // Every point uses the older record's pid, so only that record has a track.
            point.setPid("1700000000000");
            // The latitudes are 39.900, 39.901 and 39.902. Turning the double into text may add
            // float noise, hence the 1e-9 tolerance later.
            point.setLatitude(39.9 + i * 0.001 + "");
            point.setLongitude("116.4");
            track.add(point);
        }
        LocationRecordDao locationDao = new LocationRecordDao(app);
        locationDao.addInfo(track);
        locationDao.close();
        his = Robolectric.buildActivity(HisActivity.class).setup().get();
    }

    private ListView list() {
        ListView list = (ListView) his.findViewById(R.id.lvHis);
        // Measuring and laying out in a 480 by 2000 box makes both rows exist as children for
        // getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private void clickHis(int id) {
        his.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the test checks the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsRecordsNewestFirstWithTotals() {
        ListView list = list();
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newer walk, and its 1500 s shows as 00:25:00.
        assertEquals("3.500公里", ((TextView) list.getChildAt(0).findViewById(R.id.tvJuli)).getText().toString());
        assertEquals("00:25:00", ((TextView) list.getChildAt(0).findViewById(R.id.tvTotalTime)).getText().toString());
        assertEquals("1.200公里", ((TextView) list.getChildAt(1).findViewById(R.id.tvJuli)).getText().toString());
        // The totals are 600 + 1500 = 2100 s, which is 00:35:00, and 1.2 + 3.5 = 4.7 km.
        assertEquals("运动总时间:\n00:35:00", ((TextView) his.findViewById(R.id.tvSprortTimeAll)).getText().toString());
        assertEquals("总里程:\n4.7公里", ((TextView) his.findViewById(R.id.tvSportDis)).getText().toString());
    }

    @Test
    public void tappingARecordShowsItsSummaryAndTrack() {
        ListView list = list();
        // Row 1 is the older run, the only record with a track.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(his).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());

        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, map.findViewById(R.id.llHis).getVisibility());
        assertEquals("运动类型: 跑步", ((TextView) map.findViewById(R.id.tvSportType)).getText().toString());
        assertEquals("距离: 1.200公里", ((TextView) map.findViewById(R.id.tvSportDistance)).getText().toString());
        assertEquals("用时: 00:10:00", ((TextView) map.findViewById(R.id.tvSportTimeAll)).getText().toString());
        assertEquals("步数: 2000步", ((TextView) map.findViewById(R.id.tvSportStep)).getText().toString());
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // The three stored points give one polyline, and the map centres on the middle latitude,
        // 39.901.
        assertEquals(1, baiduMap.getPolylines().size());
        List<LatLng> line = baiduMap.getPolylines().get(0).getPoints();
        assertEquals(3, line.size());
        assertEquals(39.902, line.get(2).latitude, 1e-9);
        assertEquals(39.901, baiduMap.getTarget().latitude, 1e-9);
    }

    @Test
    public void aRecordWithoutTrackDrawsNoLine() {
        ListView list = list();
        // The newer walk has no stored points, so LocationActivity draws no line and skips
        // centring.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(his).getNextStartedActivity();
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        assertEquals("运动类型: 步行", ((TextView) map.findViewById(R.id.tvSportType)).getText().toString());
        assertTrue(((MapView) map.findViewById(R.id.bmapView)).getMap().getPolylines().isEmpty());
    }

    @Test
    public void deletingTickedRecordsLeavesTheOthers() {
        clickHis(R.id.head_edit_button);
        assertEquals(View.VISIBLE, his.findViewById(R.id.head_dele_button).getVisibility());
        clickHis(R.id.head_dele_button);
        // Delete with nothing ticked shows a toast, and both records stay, as the later count of 1
        // shows.
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());

        ListView list = list();
        // In edit mode a tap ticks the row instead of opening the map.
        list.performItemClick(list.getChildAt(1), 1, 1);
        clickHis(R.id.head_dele_button);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        list = list();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3.500公里", ((TextView) list.getChildAt(0).findViewById(R.id.tvJuli)).getText().toString());
        assertEquals(1, history().size());
        LocationRecordDao locationDao = new LocationRecordDao(app);
        // Deleting a record also removes its track points, which share its pid.
        assertTrue(locationDao.queryInfo("1700000000000").isEmpty());
        locationDao.close();

        clickHis(R.id.head_cancel_button);
        assertEquals(View.VISIBLE, his.findViewById(R.id.head_edit_button).getVisibility());
        // Cancel leaves edit mode: the edit button returns and the row checkboxes are hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.cbDele).getVisibility());
    }

    @Test
    public void deletingEveryRecordEmptiesTheScreen() {
        clickHis(R.id.head_edit_button);
        ListView list = list();
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        clickHis(R.id.head_dele_button);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, history().size());
        // With no records left, the list view is hidden.
        assertEquals(View.GONE, his.findViewById(R.id.lvHis).getVisibility());
    }

    @Test
    public void clearingAllEmptiesBothTables() {
        clickHis(R.id.head_edit_button);
        clickHis(R.id.head_delete_all_button);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, history().size());
        LocationRecordDao locationDao = new LocationRecordDao(app);
        assertTrue(locationDao.queryInfo("1700000000000").isEmpty());
        locationDao.close();
        assertEquals(View.GONE, his.findViewById(R.id.lvHis).getVisibility());
        // Delete-all empties both tables and hides both the list and the totals block.
        assertEquals(View.GONE, his.findViewById(R.id.llSprortAll).getVisibility());
    }
}
