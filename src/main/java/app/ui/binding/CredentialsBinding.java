/*
 * Two-way binding between a credentials form's user-name and password fields and the model's two
 * MutableLiveData strings. executeBindings reads the LiveData values into editFirst and editSecond
 * and registers observers, so a later LiveData change sets a dirty bit through onFieldChange. The
 * two inverse listeners are installed as text watchers and push typed text back into the same
 * LiveData. The dirty bits are 0x1 for a password LiveData change, 0x2 for a user-name LiveData
 * change, 0x4 for a replaced model and 0x8 for a full invalidate.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.garlafen.garbevo.R;
import com.garlafen.csf.ui.custom.CustomFontButton;
import com.garlafen.csf.ui.custom.CustomFontEditText;
import com.garlafen.csf.ui.custom.CustomFontTextView;
import app.devicesetup.CredentialsViewModel;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class CredentialsBinding extends FormBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These are slots 3 to 8 of the bindings array. Slots 0 to 2 are the root and the two edit
        // fields, whose tags the constructor clears.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.label_credentials_message, 4);
        sViewsWithIds.put(R.id.input_layout_user_name, 5);
        sViewsWithIds.put(R.id.input_layout_password, 6);
        sViewsWithIds.put(R.id.btn_save, 7);
        sViewsWithIds.put(R.id.btn_clear, 8);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener userNameCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.getUserName()
            @Nullable String callbackArg_0 = TextViewBindingAdapter.getTextString(editFirst);
            // model
            CredentialsViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getUserName()
            MutableLiveData<java.lang.String> modelUserName = null;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelUserName = model.getUserName();

                boolean modelUserNameJavaLangObjectNull = false;

                modelUserNameJavaLangObjectNull = (modelUserName) != (null);
                if (modelUserNameJavaLangObjectNull) {

                    // This setValue notifies the observer registered in executeBindings, which
                    // sets bit 0x2 and rebinds the same text into editFirst.
                    // TextViewBindingAdapter.setText leaves the view alone when the text is
                    // unchanged, which ends the round trip.
                    modelUserName.setValue((java.lang.String) callbackArg_0);
                }
            }
        }
    };
    /**
     * Works like userNameCallback, but for editSecond and the password LiveData, whose observer
     * sets bit 0x1.
     */
    private InverseBindingListener passwordCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.getPassword()
            @Nullable String callbackArg_0 = TextViewBindingAdapter.getTextString(editSecond);
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getPassword()
            MutableLiveData<java.lang.String> modelPassword = null;
            // model
            CredentialsViewModel model = mModel;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelPassword = model.getPassword();

                boolean modelPasswordJavaLangObjectNull = false;

                modelPasswordJavaLangObjectNull = (modelPassword) != (null);
                if (modelPasswordJavaLangObjectNull) {

                    modelPassword.setValue((java.lang.String) callbackArg_0);
                }
            }
        }
    };
    // state
    private long mDirtyFlags = -1L;
    public CredentialsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private CredentialsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives two observer slots: 0 for the password LiveData and 1 for
        // the user-name LiveData. These are the ids used by updateLiveDataRegistration and
        // onFieldChange.
        super(bindingComponent, root, 2
            , (CustomFontButton) bindings[8]
            , (CustomFontButton) bindings[7]
            , (TextInputLayout) bindings[5]
            , (TextInputLayout) bindings[6]
            , (CustomFontEditText) bindings[1]
            , (CustomFontEditText) bindings[2]
            , (CustomFontTextView) bindings[4]
            , bindings[3] != null ? ToolbarBinding.bind((View)bindings[3]) : null
            );
        this.editFirst.setTag(null);
        this.editSecond.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(@Nullable CredentialsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Marks 0x4 so both the password and user-name blocks in executeBindings re-read the
            // new model's LiveData and re-register their observers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateLiveDataRegistration. Any other slot
        // is reported as not handled.
        switch (localFieldId) {
            case 0 :
                return onChangeModelPassword((MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelUserName((MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelPassword(MutableLiveData<java.lang.String> ModelPassword, int fieldId) {
        // LiveData observers report changes with field id 0, so that is the only id that marks the
        // field dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUserName(MutableLiveData<java.lang.String> ModelUserName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is swapped under the lock, so a setter that runs during this pass sets its
            // bit in the fresh mask and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field currentValues
        java.lang.String modelPasswordGet = null;
        java.lang.String modelUserNameGet = null;
        CredentialsViewModel model = mModel;
        MutableLiveData<java.lang.String> modelPassword = null;
        MutableLiveData<java.lang.String> modelUserName = null;

        if ((dirtyFlags & 0xfL) != 0) {

                // 0xd is bits 0x1, 0x4 and 0x8, so the password is re-read when its LiveData
                // changed, the model changed or everything was invalidated. A user-name-only
                // change (0x2) skips this block.
                if ((dirtyFlags & 0xdL) != 0) {

                        // read model.getPassword()
                        if (model != null) {
                            modelPassword = model.getPassword();
                        }
                        // Passing null here, when the model or its LiveData is null, removes any
                        // earlier observer from slot 0.
                        updateLiveDataRegistration(0, modelPassword);

                        // read model.getPassword().getValue()
                        modelPasswordGet = (modelPassword != null) ? modelPassword.getValue() : null;
                }
                // 0xe is bits 0x2, 0x4 and 0x8, the user-name counterpart of the block above.
                if ((dirtyFlags & 0xeL) != 0) {

                        // read model.getUserName()
                        if (model != null) {
                            modelUserName = model.getUserName();
                        }
                        updateLiveDataRegistration(1, modelUserName);

                        // read model.getUserName().getValue()
                        modelUserNameGet = (modelUserName != null) ? modelUserName.getValue() : null;
                }
            }
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setText(this.editFirst, modelUserNameGet);
        }
        // Text watchers are installed only on a full invalidate (0x8), as from the constructor, so
        // model and LiveData changes leave them in place.
        if ((dirtyFlags & 0x8L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.editFirst, null, null, null, userNameCallback);
            TextViewBindingAdapter.setTextWatcher(this.editSecond, null, null, null, passwordCallback);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.editSecond, modelPasswordGet);
        }
    }
}
