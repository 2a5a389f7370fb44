/*
 * Binds the console manager detail layout and exposes its toolbar, home icon, state image, card
 * grid and four cards (ethernet, firmware, power supply, temperature) as typed final fields, along
 * with the text views inside those cards. inflate builds the tree and defers to bind. bind looks
 * up 27 children in a fixed order, stops at the first that is absent and throws
 * NullPointerException carrying that ID's resource name. Only when every lookup succeeds does it
 * call the private constructor, which just stores the views. Nothing here writes text or state
 * into the views; callers fill them in through the fields.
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

import androidx.cardview.widget.CardView;

import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontTextView;

import androidx.viewbinding.ViewBindings;

public final class ConsoleManagerDetailBinding {
  /**
   * Layout root, never looked up by ID; bind casts the view it was given to RelativeLayout.
   */
  private final RelativeLayout root;

  /**
   * Found under the ID activity_main_frame_layout, which does not match the field name, so search
   * for the ID when matching this field to layout XML.
   */
  public final FrameLayout activityMainFrame;

  public final CardView cardEthernet;

  public final CardView cardFirmware;

  public final CardView cardPowerSupply;

  public final CardView cardTemperature;

  /**
   * Found under the ID cardsGridView, not a snake-case form of the field name.
   */
  public final GridLayout cardsGrid;

  public final LinearLayout deviceNameLayout;

  public final ImageView homeIcon;

  public final ImageView imgCmdCardCmState;

  /**
   * A plain RelativeLayout, not a nested binding as in ActivityTabsBinding, so its children are
   * reached only through the separate fields here, such as homeIcon.
   */
  public final RelativeLayout toolbar;

  /**
   * Each text field below maps to a snake-case ID where a digit after a word gets its own segment,
   * e.g. tvCmdCardCmEth1Value is tv_cmd_card_cm_eth_1_value; the firmware ones keep the digit
   * attached, so tvCmdCardCmFirmwareVal1 is tv_cmd_card_cm_firmware_val1.
   */
  public final CustomFontTextView tvCmdCardCmEth1;

  public final CustomFontTextView tvCmdCardCmEth1Value;

  public final CustomFontTextView tvCmdCardCmEth2;

  public final CustomFontTextView tvCmdCardCmEth2Value;

  public final CustomFontTextView tvCmdCardCmEthLabel;

  public final CustomFontTextView tvCmdCardCmFirmwareLabel;

  public final CustomFontTextView tvCmdCardCmFirmwareVal1;

  public final CustomFontTextView tvCmdCardCmFirmwareVal2;

  public final CustomFontTextView tvCmdCardCmName;

  public final CustomFontTextView tvCmdCardCmPowerSuppA;

  public final CustomFontTextView tvCmdCardCmPowerSuppAStatus;

  public final CustomFontTextView tvCmdCardCmPowerSuppB;

  public final CustomFontTextView tvCmdCardCmPowerSuppBStatus;

  public final CustomFontTextView tvCmdCardCmPowerSuppLabel;

  public final CustomFontTextView tvCmdCardCmTempLabel;

  public final CustomFontTextView tvCmdCardCmTempValues;

  public final CustomFontTextView tvCmdIp;

  /**
   * Only bind calls this constructor, and only after every lookup returned non-null, so every
   * child field of a constructed instance is non-null.
   */
  private ConsoleManagerDetailBinding(RelativeLayout root,
      FrameLayout activityMainFrame, CardView cardEthernet,
      CardView cardFirmware, CardView cardPowerSupply,
      CardView cardTemperature, GridLayout cardsGrid,
      LinearLayout deviceNameLayout, ImageView homeIcon,
      ImageView imgCmdCardCmState, RelativeLayout toolbar,
      CustomFontTextView tvCmdCardCmEth1,
      CustomFontTextView tvCmdCardCmEth1Value,
      CustomFontTextView tvCmdCardCmEth2,
      CustomFontTextView tvCmdCardCmEth2Value,
      CustomFontTextView tvCmdCardCmEthLabel,
      CustomFontTextView tvCmdCardCmFirmwareLabel,
      CustomFontTextView tvCmdCardCmFirmwareVal1,
      CustomFontTextView tvCmdCardCmFirmwareVal2,
      CustomFontTextView tvCmdCardCmName,
      CustomFontTextView tvCmdCardCmPowerSuppA,
      CustomFontTextView tvCmdCardCmPowerSuppAStatus,
      CustomFontTextView tvCmdCardCmPowerSuppB,
      CustomFontTextView tvCmdCardCmPowerSuppBStatus,
      CustomFontTextView tvCmdCardCmPowerSuppLabel,
      CustomFontTextView tvCmdCardCmTempLabel,
      CustomFontTextView tvCmdCardCmTempValues, CustomFontTextView tvCmdIp) {
    this.root = root;
    this.activityMainFrame = activityMainFrame;
    this.cardEthernet = cardEthernet;
    this.cardFirmware = cardFirmware;
    this.cardPowerSupply = cardPowerSupply;
    this.cardTemperature = cardTemperature;
    this.cardsGrid = cardsGrid;
    this.deviceNameLayout = deviceNameLayout;
    this.homeIcon = homeIcon;
    this.imgCmdCardCmState = imgCmdCardCmState;
    this.toolbar = toolbar;
    this.tvCmdCardCmEth1 = tvCmdCardCmEth1;
    this.tvCmdCardCmEth1Value = tvCmdCardCmEth1Value;
    this.tvCmdCardCmEth2 = tvCmdCardCmEth2;
    this.tvCmdCardCmEth2Value = tvCmdCardCmEth2Value;
    this.tvCmdCardCmEthLabel = tvCmdCardCmEthLabel;
    this.tvCmdCardCmFirmwareLabel = tvCmdCardCmFirmwareLabel;
    this.tvCmdCardCmFirmwareVal1 = tvCmdCardCmFirmwareVal1;
    this.tvCmdCardCmFirmwareVal2 = tvCmdCardCmFirmwareVal2;
    this.tvCmdCardCmName = tvCmdCardCmName;
    this.tvCmdCardCmPowerSuppA = tvCmdCardCmPowerSuppA;
    this.tvCmdCardCmPowerSuppAStatus = tvCmdCardCmPowerSuppAStatus;
    this.tvCmdCardCmPowerSuppB = tvCmdCardCmPowerSuppB;
    this.tvCmdCardCmPowerSuppBStatus = tvCmdCardCmPowerSuppBStatus;
    this.tvCmdCardCmPowerSuppLabel = tvCmdCardCmPowerSuppLabel;
    this.tvCmdCardCmTempLabel = tvCmdCardCmTempLabel;
    this.tvCmdCardCmTempValues = tvCmdCardCmTempValues;
    this.tvCmdIp = tvCmdIp;
  }

  /**
   * Returns the same view object that bind received.
   */
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * With a null parent the inflater has no parent to build layout params from, so the root has
   * none until something adds it to a parent.
   */
  public static ConsoleManagerDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ConsoleManagerDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached on purpose; the explicit addView attaches it only when attachToParent is
    // true, and that flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_console_manager_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConsoleManagerDetailBinding bind(View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the missing ID, which the code after the
    // block turns into the error message.
    missingId: {
      // Lookups run in this order, so when several views are absent the error names the first in
      // sequence; with both cardFirmware and tvCmdIp missing, it reports the resource name of
      // R.id.cardFirmware.
      id = R.id.activity_main_frame_layout;
      FrameLayout activityMainFrame = ViewBindings.findChildViewById(rootView, id);
      if (activityMainFrame == null) {
        break missingId;
      }

      id = R.id.cardEthernet;
      // findChildViewById's result takes its type from the assignment, so a view with the right ID
      // but the wrong class throws ClassCastException here instead of the missing-view error.
      CardView cardEthernet = ViewBindings.findChildViewById(rootView, id);
      if (cardEthernet == null) {
        break missingId;
      }

      id = R.id.cardFirmware;
      CardView cardFirmware = ViewBindings.findChildViewById(rootView, id);
      if (cardFirmware == null) {
        break missingId;
      }

      id = R.id.cardPowerSupply;
      CardView cardPowerSupply = ViewBindings.findChildViewById(rootView, id);
      if (cardPowerSupply == null) {
        break missingId;
      }

      id = R.id.cardTemperature;
      CardView cardTemperature = ViewBindings.findChildViewById(rootView, id);
      if (cardTemperature == null) {
        break missingId;
      }

      id = R.id.cardsGridView;
      GridLayout cardsGrid = ViewBindings.findChildViewById(rootView, id);
      if (cardsGrid == null) {
        break missingId;
      }

      // Found under device_name_layout; this container is exposed as a field, but none of its
      // children are looked up here.
      id = R.id.device_name_layout;
      LinearLayout deviceNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameLayout == null) {
        break missingId;
      }

      // The only lookup that uses a framework ID, so the layout must give this image the
      // platform's home ID rather than one of its own.
      id = android.R.id.home;
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      // The one state image on the cards, found under img_cmd_card_cm_state.
      id = R.id.img_cmd_card_cm_state;
      ImageView imgCmdCardCmState = ViewBindings.findChildViewById(rootView, id);
      if (imgCmdCardCmState == null) {
        break missingId;
      }

      // Bound as a plain RelativeLayout, so this layout's toolbar has no nested binding object.
      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_eth_1;
      CustomFontTextView tvCmdCardCmEth1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmEth1 == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_eth_1_value;
      CustomFontTextView tvCmdCardCmEth1Value = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmEth1Value == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_eth_2;
      CustomFontTextView tvCmdCardCmEth2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmEth2 == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_eth_2_value;
      CustomFontTextView tvCmdCardCmEth2Value = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmEth2Value == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_eth_label;
      CustomFontTextView tvCmdCardCmEthLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmEthLabel == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_firmware_label;
      CustomFontTextView tvCmdCardCmFirmwareLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmFirmwareLabel == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_firmware_val1;
      CustomFontTextView tvCmdCardCmFirmwareVal1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmFirmwareVal1 == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_firmware_val2;
      CustomFontTextView tvCmdCardCmFirmwareVal2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmFirmwareVal2 == null) {
        break missingId;
      }

      // Device name text, looked up after all the card views before it, so it is reported only
      // when everything earlier was found.
      id = R.id.tv_cmd_card_cm_name;
      CustomFontTextView tvCmdCardCmName = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmName == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_power_supp_a;
      CustomFontTextView tvCmdCardCmPowerSuppA = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmPowerSuppA == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_power_supp_a_status;
      CustomFontTextView tvCmdCardCmPowerSuppAStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmPowerSuppAStatus == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_power_supp_b;
      CustomFontTextView tvCmdCardCmPowerSuppB = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmPowerSuppB == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_power_supp_b_status;
      CustomFontTextView tvCmdCardCmPowerSuppBStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmPowerSuppBStatus == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_power_supp_label;
      CustomFontTextView tvCmdCardCmPowerSuppLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmPowerSuppLabel == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_temp_label;
      CustomFontTextView tvCmdCardCmTempLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmTempLabel == null) {
        break missingId;
      }

      id = R.id.tv_cmd_card_cm_temp_values;
      CustomFontTextView tvCmdCardCmTempValues = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdCardCmTempValues == null) {
        break missingId;
      }

      // Last lookup, found under tv_cmd_ip; reaching the return below means all 27 lookups
      // succeeded.
      id = R.id.tv_cmd_ip;
      CustomFontTextView tvCmdIp = ViewBindings.findChildViewById(rootView, id);
      if (tvCmdIp == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a root that is not a RelativeLayout
      // throws ClassCastException only once all the children were found.
      return new ConsoleManagerDetailBinding((RelativeLayout) rootView, activityMainFrame,
          cardEthernet, cardFirmware, cardPowerSupply, cardTemperature, cardsGrid, deviceNameLayout,
          homeIcon, imgCmdCardCmState, toolbar, tvCmdCardCmEth1, tvCmdCardCmEth1Value,
          tvCmdCardCmEth2, tvCmdCardCmEth2Value, tvCmdCardCmEthLabel, tvCmdCardCmFirmwareLabel,
          tvCmdCardCmFirmwareVal1, tvCmdCardCmFirmwareVal2, tvCmdCardCmName, tvCmdCardCmPowerSuppA,
          tvCmdCardCmPowerSuppAStatus, tvCmdCardCmPowerSuppB, tvCmdCardCmPowerSuppBStatus,
          tvCmdCardCmPowerSuppLabel, tvCmdCardCmTempLabel, tvCmdCardCmTempValues, tvCmdIp);
    }
    // id holds whichever ID was assigned just before the failing check, so the message always
    // matches the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
