/*
 * Binds the list_item_console_manager layout to typed fields. inflate creates the view tree and
 * hands its root to bind, which looks up three ImageViews and three CustomFontTextViews by id
 * under the root LinearLayout. An instance is built only when all six lookups succeed, so a
 * returned binding never holds a null view. bind can also be called on a tree that already exists,
 * without inflating again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;
import androidx.viewbinding.ViewBindings;

public final class ConsoleManagerItemBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView moreImage;

  @NonNull
  public final ImageView selectImage;

  @NonNull
  public final ImageView stateImage;

  @NonNull
  public final CustomFontTextView ipAddressText;

  @NonNull
  public final CustomFontTextView nameText;

  @NonNull
  public final CustomFontTextView statusText;

  private ConsoleManagerItemBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView moreImage,
      @NonNull ImageView selectImage, @NonNull ImageView stateImage,
      @NonNull CustomFontTextView ipAddressText, @NonNull CustomFontTextView nameText,
      @NonNull CustomFontTextView statusText) {
    this.rootLayout = rootLayout;
    this.moreImage = moreImage;
    this.selectImage = selectImage;
    this.stateImage = stateImage;
    this.ipAddressText = ipAddressText;
    this.nameText = nameText;
    this.statusText = statusText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ConsoleManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. The root is added to parent only when
    // attachToParent is true, and then parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.list_item_console_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsoleManagerItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order, and id is overwritten before each one. When several views
      // are missing, the exception names the first one in this order, for example img_cm_more
      // before tv_cm_status.
      id = R.id.img_cm_more;
      ImageView moreImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (moreImage == null) {
        break missingId;
      }

      id = R.id.img_cm_select;
      ImageView selectImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectImage == null) {
        break missingId;
      }

      id = R.id.img_cm_state;
      ImageView stateImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (stateImage == null) {
        break missingId;
      }

      id = R.id.tv_cm_ip_address;
      CustomFontTextView ipAddressText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (ipAddressText == null) {
        break missingId;
      }

      id = R.id.tv_cm_name;
      CustomFontTextView nameText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_cm_status;
      CustomFontTextView statusText = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The constructor takes the three images and then the three texts, and each group shares one
      // type. Swapping two arguments of the same type would still compile and would bind the wrong
      // view to a field.
      return new ConsoleManagerItemBinding((LinearLayout) rootView, moreImage, selectImage,
          stateImage, ipAddressText, nameText, statusText);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    // getResourceName turns that id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
