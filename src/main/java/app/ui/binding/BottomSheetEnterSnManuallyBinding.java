/*
 * Binds a bottom-sheet layout whose LinearLayout root holds a title, a description, an enter
 * button, a close image, and a TextInputLayout with its CustomFontEditText. The only inflate
 * overload takes a parent and an attach flag, builds the tree unattached and passes it to bind.
 * bind looks up all six ids in order and throws NullPointerException naming the first one it
 * cannot find. The resulting fields are final and never reassigned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontEditText;
import com.garlafen.csf.ui.custom.CustomFontTextView;

public final class BottomSheetEnterSnManuallyBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomFontTextView addDeviceManuallyDesc;

  @NonNull
  public final CustomFontTextView bottomSheetTitle;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final ImageView imgClose;

  /**
   * The input layout and the edit field are bound as two separate fields. Both are searched from
   * the sheet root, so either may move inside the other in the layout without changing this code.
   */
  @NonNull
  public final TextInputLayout inputLayoutSerialNumber;

  @NonNull
  public final CustomFontEditText inputSerialNumber;

  /**
   * Private; bind is the only caller, and it passes views already checked against null in the same
   * order as these parameters.
   */
  private BottomSheetEnterSnManuallyBinding(@NonNull LinearLayout rootView,
      @NonNull CustomFontTextView addDeviceManuallyDesc,
      @NonNull CustomFontTextView bottomSheetTitle, @NonNull Button btnEnter,
      @NonNull ImageView imgClose, @NonNull TextInputLayout inputLayoutSerialNumber,
      @NonNull CustomFontEditText inputSerialNumber) {
    this.rootView = rootView;
    this.addDeviceManuallyDesc = addDeviceManuallyDesc;
    this.bottomSheetTitle = bottomSheetTitle;
    this.btnEnter = btnEnter;
    this.imgClose = imgClose;
    this.inputLayoutSerialNumber = inputLayoutSerialNumber;
    this.inputSerialNumber = inputSerialNumber;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no inflater-only overload here, so callers always supply a parent, which may be null,
   * and the attach flag. A null parent combined with attachToParent true throws when addView is
   * called.
   */
  @NonNull
  public static BottomSheetEnterSnManuallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the returned view is the sheet's own root; attaching, when
    // requested, is done on the next lines instead.
    View root = inflater.inflate(R.layout.bottom_sheet_enter_sn_manually, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetEnterSnManuallyBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, for the error below
    int id;
    // The six lookups run in declaration order: description, title, button, close image, input
    // layout, edit field. If the description and the button are both missing, the error names
    // add_device_manually_desc, because the block exits at the first null.
    missingId: {
      id = R.id.add_device_manually_desc;
      CustomFontTextView addDeviceManuallyDesc = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.add_device_manually_desc);
      if (addDeviceManuallyDesc == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title;
      CustomFontTextView bottomSheetTitle = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.bottom_sheet_title);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.btn_enter;
      Button btnEnter = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_enter);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = (ImageView) ViewBindings.findChildViewById(rootView, R.id.img_close);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.input_layout_serial_number;
      TextInputLayout inputLayoutSerialNumber = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.input_layout_serial_number);
      if (inputLayoutSerialNumber == null) {
        break missingId;
      }

      id = R.id.input_serial_number;
      CustomFontEditText inputSerialNumber = (CustomFontEditText) ViewBindings.findChildViewById(rootView, R.id.input_serial_number);
      if (inputSerialNumber == null) {
        break missingId;
      }

      // All six views are non-null at this point; the cast requires the layout root to be a
      // LinearLayout.
      return new BottomSheetEnterSnManuallyBinding((LinearLayout) rootView, addDeviceManuallyDesc,
          bottomSheetTitle, btnEnter, imgClose, inputLayoutSerialNumber, inputSerialNumber);
    }
    // id still holds the last id assigned before the break, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
