/*
 * Lists nearby Bluetooth devices whose names contain "RTK" and calls rtkServiceStart for the one
 * whose connect button is tapped. onCreate sets up the list and adapter. onResume either asks the
 * user to enable Bluetooth and stops, or starts a scan that feeds each matching device into the
 * adapter, deduplicated by address. A connect tap starts the service, swaps that device to the top
 * of the list and registers a broadcast receiver that shows connection status on the top row's
 * button. Only one such receiver is kept at a time, and onDestroy unregisters it.
 */
package com.torravia.waterv5.views.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.torravia.waterv5.R;
import com.torravia.waterv5.base.BaseActivity;
import com.galnerio.rtk.service.RtkService;
import com.galnerio.rtk.service.RtkServiceKt;
import com.galnerio.rtk.service.model.ModelServiceStatus;
import com.galnerio.rtk.utils.rtk.RtkUtilKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RTKListActivity extends BaseActivity  {
    private static final String TAG = "RTKListActivity";
    private ListView mListView = null;
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private BluetoothAdapter defaultAdapter;
    private List<String> requestList = new ArrayList<>();
    private ProgressBar scanProgress;
    private ImageView  ivBack;
    // 连接状态监听，每次连接替换上一个
    private BroadcastReceiver statusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtk_list);
        mListView = findViewById(R.id.list_view);
        scanProgress = (ProgressBar) findViewById(R.id.progressBar1);
        ivBack=findViewById(R.id.iv_back);
        BleManager.getInstance().init(getApplication());
        mLeDeviceListAdapter = new LeDeviceListAdapter(this);
        mListView.setAdapter(mLeDeviceListAdapter);
        defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //开蓝牙
        if (defaultAdapter != null && !defaultAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
            return;
        }
        //蓝牙监听
        RtkUtilKt.scanBluetooth(this, new Function1<BluetoothDevice, Unit>() {
            @Override
            public Unit invoke(BluetoothDevice device) {
                // Unnamed devices are dropped, and the match is case-sensitive: "RTK-A1" is listed
                // but "rtk-a1" is not.
                if (device.getName() != null && device.getName().contains("RTK")) {//只显示RTK名称的设备
                    mLeDeviceListAdapter.addDevice(device);
                    mLeDeviceListAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });

    }

    /**
     * Holds scanned devices in arrival order, changed only by swaps made on connect, and renders
     * one row each. The connect handler looks devices up by the same positions.
     */
    private class LeDeviceListAdapter extends BaseAdapter {
        private List<BluetoothDevice> mScanDevices = new ArrayList<>();
        private LayoutInflater mInflator;

        public LeDeviceListAdapter(Context context) {
            super();
            mInflator = LayoutInflater.from(context);
        }

        /**
         * Replaces the entry with the same MAC address, or appends if none matches. For example,
         * results for A, B, A leave [A, B] holding the newer A object.
         */
        public void addDevice(BluetoothDevice device) {
            boolean notFound = true;
            for (int i = 0; i < mScanDevices.size(); i++) {
                if (mScanDevices.get(i).getAddress().equals(device.getAddress())) {
                    mScanDevices.set(i, device);
                    notFound = false;
                    break;
                }

            }
            if (notFound) {
                mScanDevices.add(device);
            }
        }

        public BluetoothDevice getScanDeviceInfo(int position) {
            return mScanDevices.get(position);
        }

        public void clear() {
        }

        @Override
        public int getCount() {
            return mScanDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mScanDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so ids move when rows are swapped.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // The click listener is attached only when a row view is first inflated, and recycled
            // views keep it. It reads the row index from the button's tag, which is reset on every
            // getView, so it does not capture i.
            if (view == null) {
                view = mInflator.inflate(R.layout.item_list, null);
                viewHolder = new ViewHolder();
                viewHolder.itemBgLayout = view.findViewById(R.id.item_bg);
                viewHolder.deviceAddress =  view.findViewById(R.id.device_address);
                viewHolder.deviceName =  view.findViewById(R.id.device_name);
                viewHolder.connectBtn = view.findViewById(R.id.connect_btn);
                view.setTag(viewHolder);
                //连接
                viewHolder.connectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the position set by the latest getView, so a recycled
                        // button points at the row it currently shows.
                        int index = (int) v.getTag();
                        BluetoothDevice device = mLeDeviceListAdapter.getScanDeviceInfo(index);
                        RtkServiceKt.rtkServiceStart(RTKListActivity.this, device);
                        // Swapping the tapped device with index 0 moves it to the top, and the
                        // receiver below relies on this by updating row 0. Tapping index 3 in
                        // [A,B,C,D] gives [D,B,C,A].
                        updateData(0,index);
                        mLeDeviceListAdapter.notifyDataSetChanged();
                        //获取当前连接按钮
                        if (statusReceiver != null) unregisterReceiver(statusReceiver);
                        statusReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                String code = intent.getStringExtra("code");
                                // Only broadcasts whose code extra is "code_status" are read for a
                                // ModelServiceStatus under key_blue_device; other broadcasts on
                                // the same action are ignored.
                                if ("code_status".equals(code)) {
                                    ModelServiceStatus endData = intent.getParcelableExtra("key_blue_device");
                                    // 连接的设备已换到第0项
                                    View row = mListView.getChildAt(0 - mListView.getFirstVisiblePosition());
                                    if (endData != null && row != null) {
                                        Button button = (Button) row.findViewById(R.id.connect_btn);
                                        // Status values other than these three leave the button
                                        // text unchanged.
                                        switch (endData.getStatus()) {
                                            case RtkService.STATUS_DISCONNECTED:
                                                Log.i(TAG, "已断开");
                                                button.setText("已断开");
                                                break;
                                            case RtkService.STATUS_CONNECTING:
                                                Log.i(TAG, "连接中");
                                                button.setText("连接中");
                                                break;
                                            case RtkService.STATUS_CONNECTED:
                                                button.setText("已连接");
                                                Log.i(TAG, "已连接");
                                                break;
                                        }
                                    }
                                }
                            }
                        };
                        // Listens for the action "blue_data_broad_app" until the next connect tap
                        // replaces this receiver or onDestroy unregisters it.
                        RTKListActivity.this.registerReceiver(statusReceiver, new IntentFilter("blue_data_broad_app"));
                    }
                });


            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Row content is refreshed on every call, for new and recycled views alike.
            BluetoothDevice device = mScanDevices.get(i);
            final String deviceName = device.getName();
            // Null or empty names show "未知设备" (unknown device).
            if (deviceName != null && deviceName.length() > 0)
                viewHolder.deviceName.setText(deviceName);
            else
                viewHolder.deviceName.setText("未知设备");
            // Stores the current position for the connect listener to read.
            viewHolder.connectBtn.setTag(i);
            viewHolder.deviceAddress.setText("address:"+device.getAddress());
            // Colours are set on every bind, so each row, new or recycled, gets a white background
            // and dark grey text.
            viewHolder.itemBgLayout.setBackgroundColor(Color.parseColor("#ffffff"));

            viewHolder.deviceName.setTextColor(Color.parseColor("#333333"));
            viewHolder.deviceAddress.setTextColor(Color.parseColor("#333333"));
            return view;
        }

        //交换list里面的元素
        private void updateData(int srcPos,int tarPos){
            Collections.swap(mScanDevices,srcPos,tarPos);

        }
        public void sort() {
        }
    }


    static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        LinearLayout itemBgLayout;
        Button connectBtn;

    }
    @Override
    protected void onDestroy() {
        // Unregisters the last status receiver so it is not left registered after the Activity is
        // destroyed.
        if (statusReceiver != null) unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so closing uses no animation, including when the back icon
        // finishes the screen.
        overridePendingTransition(0, 0);
    }
}
