/*
 * Shows and edits the app's HTTP server settings: a port row and a list with one switch per
 * ApiEnum constant. Port and switch values are read and written through DataUtil with the app
 * context. onResume refreshes the port text and rebuilds the list, so both show the stored values
 * whenever the screen returns. Confirming a new port stores it and restarts the server through
 * MyApp, stopping it before starting it again.
 */
package com.telvalix.xzmscreenshare.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.View.MyListView;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.telvalix.xzmscreenshare.AD.MyApp;
import com.telvalix.xzmscreenshare.HttpServer.ApiEnum;
import com.telvalix.xzmscreenshare.R;
import com.telvalix.xzmscreenshare.Utils.DataUtil;

public class ShareSettingActivity extends BaseActivity {

    private static final String TAG = ShareSettingActivity.class.getSimpleName();
    TitleBarView mIdTitleBar;
    MyNameDetailView mIdPort;
    MyListView mIdListview;
    /**
     * Holds a snapshot of ApiEnum.values() filled by showListView. The adapter reads it for its
     * count and rows, so it must be set before the adapter is attached.
     */
    private ApiEnum[] mApiEnums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_setting);
        initView();
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
        mIdPort.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // Pre-fills the edit dialog with the current stored port as text.
                YYSDK.getInstance().showEdit(ShareSettingActivity.this, "端口设置", "请输入端口号：1~65535", "" + DataUtil.getHttpPort(MyApp.getContext()), new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String input) {
                        try {
                            // Parsing happens first, so a non-numeric input skips storing, the
                            // display update and the restart. The catch then stores 54321 instead,
                            // while the running server and the row text stay unchanged until the
                            // next onResume.
                            DataUtil.setHttpPort(MyApp.getContext(), Integer.parseInt(input));
                            mIdPort.setDetail("" + DataUtil.getHttpPort(MyApp.getContext()));
                            // The running server is stopped before a new one is started, which
                            // then reads the port just stored.
                            MyApp.getInstance().stopHttpServer();
                            MyApp.getInstance().startHttpServer();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            DataUtil.setHttpPort(MyApp.getContext(), 54321);
                        }
                    }
                });
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIdPort.setDetail("" + DataUtil.getHttpPort(MyApp.getContext()));
        showListView();
    }

    /**
     * 展示listview
     */
    private void showListView() {

        // Rebuilds the adapter on every resume, so each switch's checked state is read fresh from
        // DataUtil.getAPI when its row is bound.
        mApiEnums = ApiEnum.values();
        MyAdapter myAdapter = new MyAdapter();
        mIdListview.setAdapter(myAdapter);
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdPort = findViewById(R.id.id_port);
        mIdListview = findViewById(R.id.id_listview);
    }

    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mApiEnums.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call. Its listener captures this row's ApiEnum, so
            // toggling the switch writes that constant's flag at once through DataUtil.setAPI,
            // with no separate save step.
            convertView = View.inflate(ShareSettingActivity.this, R.layout.item_chose, null);
            final ApiEnum apiEnum = mApiEnums[position];
            MyNameDetailView item = convertView.findViewById(R.id.id_item);
            item.setSrcRes(apiEnum.getImg());
            item.setTitle(apiEnum.getName());
            item.setChecked(DataUtil.getAPI(MyApp.getContext(), apiEnum));
            item.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
                @Override
                public void onItemClick(View v) {

                }

                @Override
                public void onChecked(boolean isChecked) {
                    DataUtil.setAPI(MyApp.getContext(), apiEnum, isChecked);
                }
            });
            return convertView;
        }


    }


}
