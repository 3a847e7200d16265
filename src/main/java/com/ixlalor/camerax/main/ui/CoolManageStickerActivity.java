/*
 * Lists the downloaded sticker folders in a four-column grid and lets the user leave with an exit
 * animation. onCreate registers a local receiver and starts a LoadStickersTask. The task shows a
 * progress dialog, reads the folder names off the UI thread, then installs a
 * CoolManageStickerAdapter or shows the empty view. When the adapter deletes the last sticker it
 * broadcasts "update_download_stickers"; the receiver cancels any running load and starts a fresh
 * one, so the empty view appears. onDestroy cancels the task, dismisses the dialog and unregisters
 * the receiver.
 */
package com.ixlalor.camerax.main.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class CoolManageStickerActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private RecyclerView stickerList;
    private StaggeredGridLayoutManager layoutManager;
    private CoolManageStickerAdapter adapter;
    private ArrayList<String> stickerNames = new ArrayList<>();
    private LoadStickersTask loadTask;
    private ProgressDialog loadingDialog;
    private LinearLayout emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_sticker);

        IntentFilter filter = new IntentFilter();
        filter.addAction("update_download_stickers");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
        backButton = findViewById(R.id.back);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setHasFixedSize(true);
        // Four columns, stacked vertically.
        layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        stickerList.setLayoutManager(layoutManager);
        emptyView = findViewById(R.id.empty_view);

        // Any earlier task is cancelled before a new one starts, so only one load posts results.
        if(loadTask == null){
            loadTask = new LoadStickersTask();
            loadTask.execute();
        }else{
            loadTask.cancel(true);
            loadTask= new LoadStickersTask();
            loadTask.execute();
        }

        backButton.setOnClickListener(this);
        // Clearing the window background leaves the layout to draw its own.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
            // No enter animation for the screen below; this one leaves with activity_out.
            overridePendingTransition(0, R.anim.activity_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CoolManageStickerActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoolManageStickerActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so no result reaches the views of a destroyed
        // activity.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same finish and exit animation as the back button and consumes the
        // event; other keys get default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("update_download_stickers")) {
                        if(loadTask == null){
                            loadTask = new LoadStickersTask();
                            loadTask.execute();
                        }else{
                            // The old dialog must be dismissed first, because the new task's
                            // onPreExecute overwrites the loadingDialog field and the old dialog
                            // could no longer be reached.
                            loadTask.cancel(true);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            loadTask= new LoadStickersTask();
                            loadTask.execute();
                        }
                    }
                }
            }
        }
    };

    /**
     * Raw AsyncTask: the background step returns an ArrayList of file names as Object, and
     * onPostExecute casts it back.
     */
    public final class LoadStickersTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] objects) {
            // A new list each run: the one shown is read by the grid on the UI thread.
            ArrayList<String> stickerNames = new ArrayList<>();
            File stickerDir = new File(EffectDirs.getOnlineEffectDir());
            // A missing directory, or one with no entries, yields an empty list, which leads to
            // the empty view.
            if (stickerDir.exists() && stickerDir.isDirectory()) {
                File[] files = stickerDir.listFiles();
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        stickerNames.add(files[i].getName());
                    }
                }
            }
            return stickerNames;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Creating or showing the dialog can fail, for example once the activity window is
            // gone; the load then runs without a dialog.
            try {
                loadingDialog = new ProgressDialog(CoolManageStickerActivity.this);
                loadingDialog.setMessage("Loading...");
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                return;
            }

            try {
                loadingDialog.show();
            } catch (Exception e) {
                return;
            }

        }

        @Override
        protected final void onPostExecute(Object result) {
            ArrayList<String> stickerNames = (ArrayList<String>) result;
            super.onPostExecute(stickerNames);
            try{
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }catch(Exception ignore){}

            // A new adapter for each load keeps the grid bound to this run's list.
            if (stickerNames.size() > 0) {
                stickerList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new CoolManageStickerAdapter(CoolManageStickerActivity.this, stickerNames);
                stickerList.setAdapter(adapter);
            } else {
                stickerList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
