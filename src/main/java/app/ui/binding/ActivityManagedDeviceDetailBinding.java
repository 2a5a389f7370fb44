/*
 * Binds the managed-device detail screen: a LinearLayout root with a toolbar area, a grid of two
 * cards and a set of custom-font text views and images. inflate creates the tree unattached and
 * passes it to bind. bind resolves seventeen ids in a fixed order, building the nested
 * ToolbarBinding along the way, and hands all results to the private constructor. The first lookup
 * that returns null ends the block, and the error names that id; a view of the wrong class fails
 * at its cast instead.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public final class ActivityManagedDeviceDetailBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout activityMainFrameLayout;

  @NonNull
  public final CardView cardBytes;

  @NonNull
  public final CardView cardPort;

  @NonNull
  public final GridLayout cardsGridView;

  @NonNull
  public final FrameLayout flToolbar;

  /**
   * Comes from the platform id android.R.id.home, not an id defined by the app, so the layout must
   * give that platform id to an ImageView.
   */
  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final LinearLayout portNameLayout;

  @NonNull
  public final RelativeLayout rlCvToolbar;

  /**
   * A nested binding rather than a raw view. Its toolbar field is the same Toolbar object found
   * under R.id.toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final CustomFontTextView tvCmdCardMdBytesIn;

  @NonNull
  public final CustomFontTextView tvCmdCardMdBytesOut;

  @NonNull
  public final CustomFontTextView tvMdCardCmLabel;

  @NonNull
  public final CustomFontTextView tvMdCardCmValues;

  @NonNull
  public final CustomFontTextView tvMdCardMdBytesLabel;

  @NonNull
  public final CustomFontTextView tvMdCardMdName;

  @NonNull
  public final CustomFontTextView tvMdParentDeviceName;

  /**
   * Filled from the view with id tv_md_state, so the layout must keep that id on an ImageView.
   */
  @NonNull
  public final ImageView imgMdState;

  /**
   * Private, so instances come only from bind, which passes views it has already null-checked. The
   * parameter order here must match the argument list at the end of bind; swapping two views of
   * the same type would compile and bind the wrong widgets.
   */
  private ActivityManagedDeviceDetailBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout activityMainFrameLayout, @NonNull CardView cardBytes,
      @NonNull CardView cardPort, @NonNull GridLayout cardsGridView, @NonNull FrameLayout flToolbar,
      @NonNull ImageView homeIcon, @NonNull LinearLayout portNameLayout,
      @NonNull RelativeLayout rlCvToolbar, @NonNull ToolbarBinding toolbar,
      @NonNull CustomFontTextView tvCmdCardMdBytesIn,
      @NonNull CustomFontTextView tvCmdCardMdBytesOut,
      @NonNull CustomFontTextView tvMdCardCmLabel, @NonNull CustomFontTextView tvMdCardCmValues,
      @NonNull CustomFontTextView tvMdCardMdBytesLabel, @NonNull CustomFontTextView tvMdCardMdName,
      @NonNull CustomFontTextView tvMdParentDeviceName, @NonNull ImageView imgMdState) {
    this.rootView = rootView;
    this.activityMainFrameLayout = activityMainFrameLayout;
    this.cardBytes = cardBytes;
    this.cardPort = cardPort;
    this.cardsGridView = cardsGridView;
    this.flToolbar = flToolbar;
    this.homeIcon = homeIcon;
    this.portNameLayout = portNameLayout;
    this.rlCvToolbar = rlCvToolbar;
    this.toolbar = toolbar;
    this.tvCmdCardMdBytesIn = tvCmdCardMdBytesIn;
    this.tvCmdCardMdBytesOut = tvCmdCardMdBytesOut;
    this.tvMdCardCmLabel = tvMdCardCmLabel;
    this.tvMdCardCmValues = tvMdCardCmValues;
    this.tvMdCardMdBytesLabel = tvMdCardMdBytesLabel;
    this.tvMdCardMdName = tvMdCardMdName;
    this.tvMdParentDeviceName = tvMdParentDeviceName;
    this.imgMdState = imgMdState;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManagedDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManagedDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the root take layout params from the parent
    // while staying the returned view. The manual addView below then attaches it when requested.
    View root = inflater.inflate(R.layout.activity_managed_device_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManagedDeviceDetailBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, for the error below
    int id;
    // Each step first stores the id it is about to look up, so a break at any point leaves id
    // naming the view that was missing.
    missingId: {
      id = R.id.activity_main_frame_layout;
      FrameLayout activityMainFrameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.activity_main_frame_layout);
      if (activityMainFrameLayout == null) {
        break missingId;
      }

      id = R.id.cardBytes;
      CardView cardBytes = (CardView) ViewBindings.findChildViewById(rootView, R.id.cardBytes);
      if (cardBytes == null) {
        break missingId;
      }

      id = R.id.cardPort;
      CardView cardPort = (CardView) ViewBindings.findChildViewById(rootView, R.id.cardPort);
      if (cardPort == null) {
        break missingId;
      }

      id = R.id.cardsGridView;
      GridLayout cardsGridView = (GridLayout) ViewBindings.findChildViewById(rootView, R.id.cardsGridView);
      if (cardsGridView == null) {
        break missingId;
      }

      id = R.id.fl_toolbar;
      FrameLayout flToolbar = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fl_toolbar);
      if (flToolbar == null) {
        break missingId;
      }

      // Here id holds a platform id, so when this view is missing getResourceName gives a name in
      // the android package, such as android:id/home.
      id = android.R.id.home;
      ImageView homeIcon = (ImageView) ViewBindings.findChildViewById(rootView, android.R.id.home);
      if (homeIcon == null) {
        break missingId;
      }

      id = R.id.port_name_layout;
      LinearLayout portNameLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.port_name_layout);
      if (portNameLayout == null) {
        break missingId;
      }

      id = R.id.rl_cv_toolbar;
      RelativeLayout rlCvToolbar = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_cv_toolbar);
      if (rlCvToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar binding is built before the remaining lookups. If a later view is missing,
      // this binding is dropped along with everything else and only the exception escapes.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tv_cmd_card_md_bytes_in;
      CustomFontTextView tvCmdCardMdBytesIn = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_cmd_card_md_bytes_in);
      if (tvCmdCardMdBytesIn == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_md_bytes_out;
      CustomFontTextView tvCmdCardMdBytesOut = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_cmd_card_md_bytes_out);
      if (tvCmdCardMdBytesOut == null) {
        break missingId;
      }

      id = R.id.tv_md_card_cm_label;
      CustomFontTextView tvMdCardCmLabel = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_md_card_cm_label);
      if (tvMdCardCmLabel == null) {
        break missingId;
      }

      id = R.id.tv_md_card_cm_values;
      CustomFontTextView tvMdCardCmValues = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_md_card_cm_values);
      if (tvMdCardCmValues == null) {
        break missingId;
      }

      id = R.id.tv_md_card_md_bytes_label;
      CustomFontTextView tvMdCardMdBytesLabel = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_md_card_md_bytes_label);
      if (tvMdCardMdBytesLabel == null) {
        break missingId;
      }

      id = R.id.tv_md_card_md_name;
      CustomFontTextView tvMdCardMdName = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_md_card_md_name);
      if (tvMdCardMdName == null) {
        break missingId;
      }

      id = R.id.tv_md_parent_device_name;
      CustomFontTextView tvMdParentDeviceName = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.tv_md_parent_device_name);
      if (tvMdParentDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_md_state;
      ImageView imgMdState = (ImageView) ViewBindings.findChildViewById(rootView, R.id.tv_md_state);
      if (imgMdState == null) {
        break missingId;
      }

      // Every view reached here is non-null. The root cast still requires the layout's top element
      // to be a LinearLayout.
      return new ActivityManagedDeviceDetailBinding((LinearLayout) rootView,
          activityMainFrameLayout, cardBytes, cardPort, cardsGridView, flToolbar, homeIcon,
          portNameLayout, rlCvToolbar, binding_toolbar, tvCmdCardMdBytesIn, tvCmdCardMdBytesOut,
          tvMdCardCmLabel, tvMdCardCmValues, tvMdCardMdBytesLabel, tvMdCardMdName,
          tvMdParentDeviceName, imgMdState);
    }
    // Only reached through a break, so id names the first missing view in lookup order. Example:
    // if cardBytes and tv_md_state are both absent, the message names cardBytes, because it is
    // checked fourth and tv_md_state last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
