/*
 * Binds a code-scanner screen: a camera preview view, a flash floating button, a manual-entry
 * button inside its own linear layout, two frame layouts and an included toolbar. inflate builds
 * the layout and calls bind, which checks seven children in a fixed order. bind returns a binding
 * only when all seven are present; otherwise it throws a NullPointerException naming the first
 * absent ID. The root must be a RelativeLayout, since bind casts it to one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garlafen.garbevo.R;

public final class CodeScannerBinding {
  private final RelativeLayout rootView;

  public final FloatingActionButton btnFlash;

  public final Button btnManually;

  /**
   * Two separate frame layouts are required, content_dummy and content_frame; removing either from
   * the layout makes bind throw.
   */
  public final FrameLayout contentDummy;

  public final FrameLayout contentFrame;

  public final LinearLayout llManual;

  public final PreviewView previewView;

  public final ToolbarBinding toolbar;

  private CodeScannerBinding(RelativeLayout rootView, FloatingActionButton btnFlash,
      Button btnManually, FrameLayout contentDummy, FrameLayout contentFrame,
      LinearLayout llManual, PreviewView previewView, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnFlash = btnFlash;
    this.btnManually = btnManually;
    this.contentDummy = contentDummy;
    this.contentFrame = contentFrame;
    this.llManual = llManual;
    this.previewView = previewView;
    this.toolbar = toolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static CodeScannerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CodeScannerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching keeps its layout parameters; the addView
    // below attaches only when requested.
    View root = inflater.inflate(R.layout.activity_code_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CodeScannerBinding bind(View rootView) {
    int id;
    // Lookups run in field order, so if both the preview view and the toolbar are absent, the
    // exception names only the preview view's ID.
    missingId: {
      FloatingActionButton btnFlash = (FloatingActionButton) ViewBindings.findChildViewById(rootView, R.id.btn_flash);
      if (btnFlash == null) {
        id = R.id.btn_flash;
        break missingId;
      }
      Button btnManually = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_manually);
      if (btnManually == null) {
        id = R.id.btn_manually;
        break missingId;
      }
      FrameLayout contentDummy = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.content_dummy);
      if (contentDummy == null) {
        id = R.id.content_dummy;
        break missingId;
      }
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.content_frame);
      if (contentFrame == null) {
        id = R.id.content_frame;
        break missingId;
      }
      LinearLayout llManual = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_manual);
      if (llManual == null) {
        id = R.id.ll_manual;
        break missingId;
      }
      // PreviewView comes from the CameraX view library, so the layout must declare that class or
      // a subclass under this ID, or the cast fails.
      PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(rootView, R.id.preview_view);
      if (previewView == null) {
        id = R.id.preview_view;
        break missingId;
      }
      View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }
      // The toolbar is kept only as a nested binding built from the found view.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);
      return new CodeScannerBinding((RelativeLayout) rootView, btnFlash, btnManually, contentDummy,
          contentFrame, llManual, previewView, toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
