/*
 * Links the form's phone field and ID button to a locally stored identity row. Every repository
 * read and write runs on DatabaseThread, and results come back through runOnUiThread. mIdentity
 * and mMemshipNo hold the form's current state; late callbacks compare mIdentity by reference, so
 * a result meant for an earlier guest is dropped. The host activity must pass its activity and
 * permission results here, since the camera, gallery and ImageActionActivity are started on it. A
 * camera launch stores its target file in mCapturedImagePath, and the matching result uses it
 * once.
 */
package com.app.inreswait.admin.common.identity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.AppPermissionUtils;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.roomdatabase.entity.CustomerIdentity;
import com.app.inreswait.roomdatabase.entity.Identity;
import com.app.inreswait.roomdatabase.repository.RestaurantRepository;
import com.app.inreswait.s3utils.image.ImageConstants;
import com.app.inreswait.s3utils.image.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The guest's ID photo and membership number on the walk-in form. The ID button takes a photo
 * (camera or gallery) or, when the guest already has one, opens it in ImageActionActivity to
 * upload, retake or delete it. The identity is kept in the local CustomerIdentity table keyed by
 * the full phone number (country code + number), which is where ImageActionActivity looks it up;
 * changed rows are marked unsynced so the form controllers push them to the server after a save.
 */
public class CustomerIdentityView {

    /**
     * Host activity; it owns the form views read here and receives every activity and permission
     * result.
     */
    private final ReserveActivity mActivity;
    private final RestaurantRepository mRepository;
    private final View mIdButton;

    /**
     * Identity of the guest whose number is on the form; null until a lookup answers or the ID
     * button is used, and again after the number changes.
     */
    private CustomerIdentity mIdentity;
    /**
     * Never null: "" means no membership number, which updateButtonState relies on.
     */
    private String mMemshipNo = "";
    /**
     * File the camera was asked to write to; kept until its result arrives.
     */
    private String mCapturedImagePath;

    public CustomerIdentityView(ReserveActivity activity) {
        mActivity = activity;
        mRepository = new RestaurantRepository(FenviZaWaitApplication.getInstance());
        mIdButton = activity.findViewById(R.id.customer_identity_layout_button);
        // Identities exist only for migrated restaurants; the lookups never return one otherwise.
        if (mIdButton != null) {
            mIdButton.setVisibility(FenviZaWaitApplication.getInstance().isRestaurantMigrated()
                    ? View.VISIBLE : View.GONE);
        }
        // With no identity and no number yet, this leaves the button deactivated.
        updateButtonState();
    }

    /**
     * Membership number of the entry being edited. A null number counts as none.
     */
    public void setMembershipNumber(String memshipNo) {
        mMemshipNo = memshipNo != null ? memshipNo : "";
        // Keeps the loaded identity in step so its next save carries the number; nothing is
        // written to the table here.
        if (mIdentity != null) {
            mIdentity.setMemshipNo(mMemshipNo);
        }
        updateButtonState();
    }

    public String getMemshipNo() {
        return mMemshipNo;
    }

    /**
     * Identity that came with the guest lookup (null when there is none). It is stored locally
     * unless the local copy holds changes not yet sent, which then win.
     */
    public void onCustomerIdentityResponse(final CustomerIdentity identity) {
        mIdentity = identity;
        mMemshipNo = identity != null ? valueOrEmpty(identity.getMemshipNo()) : "";
        updateButtonState();
        // Without a phone number the row has no key, so it is kept in memory only.
        if (identity == null || valueOrEmpty(identity.getGuestphoneno()).isEmpty()) {
            return;
        }
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                final CustomerIdentity local = mRepository.getIdentityByPhone(identity.getGuestphoneno());
                // Nothing stored for this phone: the server copy is inserted.
                if (local == null) {
                    mRepository.save(identity);
                } else if (local.getSynced() == CustomerIdentity.SYNCED) {
                    mRepository.update(identity);
                } else {
                    // Stored copy has unsent changes: it is kept and shown instead of the server
                    // copy.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped when the phone changed or another response arrived
                            // meanwhile, since mIdentity then no longer refers to this response.
                            if (mIdentity == identity) {
                                mIdentity = local;
                                mMemshipNo = valueOrEmpty(local.getMemshipNo());
                                updateButtonState();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The phone number was edited: the identity shown belonged to the old number.
     */
    public void onPhoneNumberChange() {
        // Also forgets the camera target, so a camera result that arrives after this is consumed
        // without being applied.
        mIdentity = null;
        mMemshipNo = "";
        mCapturedImagePath = null;
        updateButtonState();
    }

    public void onIDButtonClick() {
        // Already loaded: no lookup, straight to the photo or the source choice.
        if (mIdentity != null) {
            showIdentity(mIdentity);
            return;
        }
        final String countryCode = readCountryCode();
        final String phone = readPhoneNumber();
        if (countryCode.isEmpty() || phone.isEmpty()) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph);
            return;
        }
        // Read on the main thread before the background task, so a later edit to the field does
        // not reach the new row.
        final String memshipNo = mMemshipNo;
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                // The key is the two parts joined with no separator: "91" and "9876543210" give
                // "919876543210", the same value setGuestphoneno stores below.
                CustomerIdentity local = mRepository.getIdentityByPhone(countryCode + phone);
                final CustomerIdentity identity;
                if (local != null) {
                    identity = local;
                } else {
                    // A new row is saved at once, before any photo exists, so a lookup by this
                    // phone finds it from then on.
                    identity = new CustomerIdentity();
                    identity.setCountrycode(countryCode);
                    identity.setGuestphoneno(countryCode + phone);
                    identity.setRestId(valueOrEmpty(FenviZaWaitApplication.getInstance().getResid()));
                    identity.setCompanyGroupId(valueOrEmpty(FenviZaWaitApplication.getInstance().getCmpGrpId()));
                    identity.setMemshipNo(memshipNo);
                    mRepository.save(identity);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIdentity = identity;
                        // The form's number stays unless the stored row has one of its own.
                        if (!valueOrEmpty(identity.getMemshipNo()).isEmpty()) {
                            mMemshipNo = identity.getMemshipNo();
                        }
                        updateButtonState();
                        showIdentity(identity);
                    }
                });
            }
        });
    }

    /**
     * Handles the camera, gallery and ImageActionActivity results; returns false for any other
     * request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImageConstants.ACTIVITY_REQUEST_CODE_REQUEST_IMAGE_CAPTURE) {
            // Taken and cleared before the checks, so each camera launch is handled only once.
            String path = mCapturedImagePath;
            mCapturedImagePath = null;
            if (path != null && !path.isEmpty()) {
                File file = new File(path);
                // A cancelled capture or an empty file is deleted; File.length also returns 0 when
                // the file does not exist.
                if (resultCode == Activity.RESULT_OK && file.length() > 0) {
                    onImageChosen(path);
                } else {
                    file.delete();
                }
            }
            // True even when nothing was applied, telling the caller the request code belonged
            // here.
            return true;
        } else if (requestCode == ImageConstants.ACTIVITY_REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                copyPickedImage(data.getData());
            }
            return true;
        } else if (requestCode == ImageActionActivity.IMAGE_ACTION_REQUEST_CODE) {
            onImageActionResult(resultCode, data);
            return true;
        }
        return false;
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != AppPermissionUtils.PERMISSION_REQUEST_CODE) {
            return;
        }
        // Walks the shared length of both arrays; each permission is handled on its own, and any
        // other permission is ignored.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                if (granted) {
                    takePicture();
                } else {
                    ToastHelper.showFailToast(mActivity, "Camera permission is needed to take the ID photo");
                }
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (granted) {
                    ImageUtils.INSTANCE.chooseImageFromGallery(mActivity);
                } else {
                    ToastHelper.showFailToast(mActivity, R.string.storage_permission_denied);
                }
            }
        }
    }

    /**
     * With a photo on record the photo is opened; without one the user picks a source for it.
     */
    private void showIdentity(CustomerIdentity identity) {
        // hasImage counts either a local file or an uploaded URL, so the photo opens in edit mode
        // when either exists.
        if (hasImage(identity)) {
            openImageAction(identity, true);
        } else {
            chooseImageSource();
        }
    }

    private void chooseImageSource() {
        new AlertDialog.Builder(mActivity)
                .setTitle("Customer ID")
                .setItems(new String[]{"Take Photo", "Choose from Gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is "Take Photo"; any other index opens the gallery.
                        if (which == 0) {
                            requestCamera();
                        } else {
                            ImageUtils.INSTANCE.chooseImageFromGallery(mActivity);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void requestCamera() {
        AppPermissionUtils.INSTANCE.checkPermission(mActivity, Manifest.permission.CAMERA,
                new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer status) {
                        if (status == AppPermissionUtils.STATUS_GRANTED) {
                            takePicture();
                        } else if (status == AppPermissionUtils.STATUS_PERMANENTLY_DENIED) {
                            ToastHelper.showFailToast(mActivity, "Camera permission is needed to take the ID photo");
                            AppPermissionUtils.INSTANCE.openPermissionsScreen(mActivity);
                        }
                        // Otherwise the request is on screen; onPermissionResult continues.
                        return Unit.INSTANCE;
                    }
                });
    }

    private void takePicture() {
        ImageUtils.INSTANCE.dispatchTakePictureIntent(mActivity, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String imagePath) {
                // Only records the path; the photo is handled when onActivityResult reports back.
                mCapturedImagePath = imagePath;
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Copies the picked image into the app's own storage, because the content Uri can stop being
     * readable later and the upload needs a file path.
     */
    private void copyPickedImage(final Uri uri) {
        // Runs on DatabaseThread so the stream copy stays off the main thread.
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // getExternalFilesDir returns null when external storage is unavailable; internal
                // storage is used then.
                if (dir == null) {
                    dir = mActivity.getFilesDir();
                }
                // A millisecond timestamp in the name gives each pick its own file.
                final File file = new File(dir, "ID_" + System.currentTimeMillis() + ".jpg");
                boolean copied = false;
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = mActivity.getContentResolver().openInputStream(uri);
                    // openInputStream can return null; copied then stays false and the failure
                    // branch runs.
                    if (in != null) {
                        out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        copied = true;
                    }
                } catch (IOException | SecurityException e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed whether or not the copy finished; either may still
                    // be null.
                    closeQuietly(in);
                    closeQuietly(out);
                }
                final boolean success = copied;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            onImageChosen(file.getAbsolutePath());
                        } else {
                            // Removes a partly written or empty file before telling the user.
                            file.delete();
                            ToastHelper.showFailToast(mActivity, "Could not read the selected image");
                        }
                    }
                });
            }
        });
    }

    /**
     * A new photo replaces the old one: it is stored as not uploaded, then shown for upload.
     */
    private void onImageChosen(String path) {
        // Captured so the save callback can tell whether the form still shows this identity.
        final CustomerIdentity identity = mIdentity;
        if (identity == null) {
            return;
        }
        identity.setLocalPath(path);
        // The old uploaded URL belongs to the replaced photo, so it is cleared; hasImage stays
        // true through the new local path.
        identityOf(identity).setUrl("");
        // Marks the row for the form controllers to push to the server.
        identity.setSynced(CustomerIdentity.SYNC_DIRTY);
        updateButtonState();
        saveIdentity(identity, new Runnable() {
            @Override
            public void run() {
                // Opened with isEdit false, and only if the form still shows this identity once
                // the save finishes.
                if (mIdentity == identity) {
                    openImageAction(identity, false);
                }
            }
        });
    }

    private void onImageActionResult(int resultCode, Intent data) {
        final CustomerIdentity identity = mIdentity;
        if (identity == null) {
            return;
        }
        switch (resultCode) {
            case ImageActionActivity.RESULT_UPLOAD: {
                // Without a "url" extra the previous URL is kept, but the row is still marked
                // unsent and saved.
                String url = data != null ? data.getStringExtra("url") : null;
                if (url != null) {
                    identityOf(identity).setUrl(url);
                }
                identity.setSynced(CustomerIdentity.SYNC_DIRTY);
                saveIdentity(identity, null);
                break;
            }
            case ImageActionActivity.RESULT_RETAKE:
                // Goes back through the permission check; the new photo then replaces the old one
                // through onImageChosen.
                requestCamera();
                break;
            case ImageActionActivity.RESULT_DELETE: {
                // Delete clears the photo, the URL and the membership number together; the local
                // file is removed only when a path was recorded.
                String oldPath = valueOrEmpty(identity.getLocalPath());
                identity.setLocalPath("");
                identityOf(identity).setUrl("");
                identity.setMemshipNo("");
                identity.setSynced(CustomerIdentity.SYNC_DIRTY);
                mMemshipNo = "";
                if (!oldPath.isEmpty()) {
                    new File(oldPath).delete();
                }
                saveIdentity(identity, null);
                break;
            }
            default:
                break;
        }
        // Runs for every result code, including ones not handled above.
        updateButtonState();
    }

    private void openImageAction(CustomerIdentity identity, boolean isEdit) {
        Intent intent = new Intent(mActivity, ImageActionActivity.class);
        // The phone number is the key ImageActionActivity uses to load the row.
        intent.putExtra("phoneNumber", identity.getGuestphoneno());
        intent.putExtra("isEdit", isEdit);
        mActivity.startActivityForResult(intent, ImageActionActivity.IMAGE_ACTION_REQUEST_CODE);
    }

    /**
     * Writes the identity to the local table (insert or update), then runs onSaved, if any, on
     * the main thread.
     */
    private void saveIdentity(final CustomerIdentity identity, final Runnable onSaved) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                // Insert or update is chosen by a fresh lookup on the phone number, so a row saved
                // earlier is not inserted a second time.
                if (mRepository.getIdentityByPhone(identity.getGuestphoneno()) == null) {
                    mRepository.save(identity);
                } else {
                    mRepository.update(identity);
                }
                if (onSaved != null) {
                    // onSaved is posted only after the write has returned.
                    mActivity.runOnUiThread(onSaved);
                }
            }
        });
    }

    /**
     * The button is shown activated while the guest has an ID photo or a membership number.
     */
    private void updateButtonState() {
        if (mIdButton != null) {
            mIdButton.setActivated(!mMemshipNo.isEmpty() || (mIdentity != null && hasImage(mIdentity)));
        }
    }

    /**
     * Either a local file path or an uploaded URL counts; a missing embedded record counts as no
     * URL.
     */
    private static boolean hasImage(CustomerIdentity identity) {
        return !valueOrEmpty(identity.getLocalPath()).isEmpty()
                || (identity.getIdentity() != null && !valueOrEmpty(identity.getIdentity().getUrl()).isEmpty());
    }

    /**
     * The embedded photo record; a copy parsed from the server may lack it.
     */
    private static Identity identityOf(CustomerIdentity identity) {
        // Created on demand so the URL setters called on it never meet a null.
        if (identity.getIdentity() == null) {
            identity.setIdentity(new Identity());
        }
        return identity.getIdentity();
    }

    /**
     * Country code without its leading "+", e.g. "91" for "+91".
     */
    private String readCountryCode() {
        View view = mActivity.findViewById(R.id.guestPhNoCountyCode);
        if (!(view instanceof TextView)) {
            // Without the view, the application's country code is used as it is.
            return String.valueOf(FenviZaWaitApplication.getCountryCode());
        }
        String code = ((TextView) view).getText().toString().trim();
        return code.startsWith("+") ? code.substring(1) : code;
    }

    private String readPhoneNumber() {
        View view = mActivity.findViewById(R.id.guestPhNo);
        if (!(view instanceof TextView)) {
            // Without the view the number is "", which makes onIDButtonClick ask the user to fill
            // it in.
            return "";
        }
        return ((TextView) view).getText().toString().trim();
    }

    private static String valueOrEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Close failures are swallowed; it is called in finally, after the copy's outcome is already
     * set.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
