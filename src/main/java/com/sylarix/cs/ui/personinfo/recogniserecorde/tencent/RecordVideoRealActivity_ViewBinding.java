/*
 * Binds the views of a RecordVideoRealActivity to its fields and routes clicks from five views to
 * the activity's single onClice handler, following ButterKnife's Unbinder contract. The
 * constructor resolves each view by resource id under the given root and assigns it to the target.
 * It also keeps a private reference to each clickable view. unbind reverses this: it nulls every
 * bound field on the target, then detaches and drops each listener. A second unbind fails.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.tencent;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylarix.cs.R;
import com.sylarix.cs.utils.voice_ai.recordutils.FaceView;
import com.xiaomi.smarthome.fastvideo.VideoView;

public class RecordVideoRealActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and that is what the next
   * unbind checks to detect a repeat call.
   */
  private RecordVideoRealActivity target;

  /**
   * Held only so unbind can remove the click listener later, because the target has no field for
   * some of these views.
   */
  private View viewBtnStart;

  private View viewBtnBack;

  private View viewChangeCamera;

  private View viewOcrSB;

  private View viewBtnFullScreen;

  @UiThread
  public RecordVideoRealActivity_ViewBinding(RecordVideoRealActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window. The activity's layout must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordVideoRealActivity_ViewBinding(final RecordVideoRealActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView variants fail at once if an id is absent from the layout, so a missing view
    // shows up here rather than as a later null field.
    target.surfaceview = Utils.findRequiredViewAsType(source, R.id.surfaceview_recordvideo_bendi, "field 'surfaceview'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'onClice'");
    target.btn_start = Utils.castView(view, R.id.btn_start, "field 'btn_start'", Button.class);
    viewBtnStart = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks before they reach the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five bound views call this same handler, so onClice must tell them apart by the
        // clicked view's id.
        target.onClice(p0);
      }
    });
    target.tv_memory = Utils.findRequiredViewAsType(source, R.id.tv_memory, "field 'tv_memory'", TextView.class);
    target.tv_canRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_canRecordTime, "field 'tv_canRecordTime'", TextView.class);
    target.rv_wordList = Utils.findRequiredViewAsType(source, R.id.rv_wordList, "field 'rv_wordList'", RecyclerView.class);
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.recordtime_recordevideo, "field 'recordTime'", Chronometer.class);
    target.tv_caiji = Utils.findRequiredViewAsType(source, R.id.tv_recordevideo_tishi6, "field 'tv_caiji'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClice'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", Button.class);
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClice(p0);
      }
    });
    target.tv_canRecordTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_canRecordTimeTitle, "field 'tv_canRecordTimeTitle'", TextView.class);
    target.tv_memoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_memoryTitle, "field 'tv_memoryTitle'", TextView.class);
    target.mFaceView = Utils.findRequiredViewAsType(source, R.id.face_view, "field 'mFaceView'", FaceView.class);
    view = Utils.findRequiredView(source, R.id.change_camera_dir, "field 'changCam' and method 'onClice'");
    target.changCam = Utils.castView(view, R.id.change_camera_dir, "field 'changCam'", ImageView.class);
    viewChangeCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClice(p0);
      }
    });
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_renlian = Utils.findRequiredViewAsType(source, R.id.tv_renlian, "field 'tv_renlian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ocrSB, "field 'tv_ocrSB' and method 'onClice'");
    target.tv_ocrSB = Utils.castView(view, R.id.tv_ocrSB, "field 'tv_ocrSB'", TextView.class);
    viewOcrSB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClice(p0);
      }
    });
    target.roundCameraView = Utils.findRequiredViewAsType(source, R.id.vv_round_camera, "field 'roundCameraView'", VideoView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_videoview_container, "field 'rlContainer'", RelativeLayout.class);
    // btn_fullScreen is bound for its click only and gets no field on the target;
    // viewBtnFullScreen is its only reference here.
    view = Utils.findRequiredView(source, R.id.btn_fullScreen, "method 'onClice'");
    viewBtnFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClice(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordVideoRealActivity target = this.target;
    // Guards against a second unbind: target is null once the first call has run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call hits the guard above.
    this.target = null;

    target.surfaceview = null;
    target.btn_start = null;
    target.tv_memory = null;
    target.tv_canRecordTime = null;
    target.rv_wordList = null;
    target.recordTime = null;
    target.tv_caiji = null;
    target.btn_back = null;
    target.tv_canRecordTimeTitle = null;
    target.tv_memoryTitle = null;
    target.mFaceView = null;
    target.changCam = null;
    target.tv_location = null;
    target.tv_renlian = null;
    target.tv_ocrSB = null;
    target.roundCameraView = null;
    target.rlContainer = null;

    // Listeners are removed because each anonymous listener captures the activity; leaving them
    // attached would keep it reachable from the views.
    viewBtnStart.setOnClickListener(null);
    viewBtnStart = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewChangeCamera.setOnClickListener(null);
    viewChangeCamera = null;
    viewOcrSB.setOnClickListener(null);
    viewOcrSB = null;
    viewBtnFullScreen.setOnClickListener(null);
    viewBtnFullScreen = null;
  }
}
