/*
 * Shows a user's photo gallery as an auto-scrolling banner and, for a barber, lets them add photos
 * by camera or album, crop existing ones, and upload the changes. The gallery is first loaded into
 * selectedImages, either for the barber's own id or, for other users, for each profile id that the
 * provider lookup returns for the stored barber number. Picked or cropped images are written to
 * JPEG files and flagged as new. Pressing update starts a chain in which doCallAndCheck uploads
 * one new image at a time and each successful upload callback calls it again until no flagged
 * image is left. selectedPosition, RECURSIVE_CALL and the shared dialog carry state between these
 * callbacks.
 */
package com.alvovo.updo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.adapter.AdpImageSlider;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.pageindicator.indicator.RoundCornerIndicaor;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.UserImages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class BioPhotosActivity extends BaseActivity {
    /**
     * Being static, this is read from Constant.appObj once, when the class is first loaded, so a
     * later change to the app object's limit does not reach this activity.
     */
    private static final int IMAGES_LIMIT = Constant.appObj.getImageLimit();
    LinearLayout backPhotos;
    /**
     * Shared "Saving..." loader for the upload chain; it is shown on the update click and
     * dismissed by whichever callback ends the chain.
     */
    ProgressDialog dialog;
    private Realm mRealm;
    private BioPhotosActivity mContext;
    private TextView tvStatus;
    private ImageView btnPicImage;
    private ImageView btnUpdateGallery;
    private String IMAGE_VALIDATION_TOAST = "Image Limit Exceeds";
    /**
     * Index into selectedImages of the image being cropped, or of the slide the indicator should
     * highlight after a refresh.
     */
    private int  selectedPosition = 0;
    /**
     * Holds both server images (not new, with a URL) and local images (new, with a file); the new
     * flag decides what the upload chain sends.
     */
    public ArrayList<UserImages> selectedImages = new ArrayList<>();
    private AdpImageSlider banner;
    private RoundCornerIndicaor indicator;
    private int PICK_IMAGE_CODE = 65;
    private int PICK_IMAGE_CODE_Multiple = 98;
    private int REQUEST_CODE_FOR_CROPPING = 99;
    /**
     * Retries left for a failed add-upload; shared across the whole chain and set back to 4 after
     * a success or once retries run out.
     */
    private int RECURSIVE_CALL = 4;
    private String TAG = getClass().getSimpleName();
    /**
     * Existing count plus the count chosen in the last album pick; only the album path sets it,
     * and the camera path reads it.
     */
    int totalsize=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bio_photos);
        mContext = BioPhotosActivity.this;
        mRealm = RealmSingleton.getRealM(mContext);

        // Cleared so a bitmap left over from an earlier screen is not saved as a camera or crop
        // result.
        Constant.selectedBitmap = null;
        dialog = Methods.getLoader(mContext, "Saving...");
        backPhotos = (LinearLayout) findViewById(R.id.backPhotos);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        btnPicImage = (ImageView) findViewById(R.id.btnPicImage);
        banner = (AdpImageSlider) findViewById(R.id.banner_circle);
        indicator = (RoundCornerIndicaor) findViewById(R.id.indicator_circle);
        btnUpdateGallery = (ImageView) findViewById(R.id.btnUpdateGallery);

        // Only a barber gets the edit controls and their own gallery; any other user has the
        // buttons hidden and reaches the gallery through the provider lookup.
        if (Constant.appObj.isBarber()) {
            getGalleryPhotos(Constant.appObj.getUserId());
        } else {

            btnPicImage.setVisibility(View.GONE);
            btnUpdateGallery.setVisibility(View.GONE);
            getProviderDetails(Constant.appObj.getBarberNumber());
        }

        backPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnUpdateGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Methods.isConnectTointernet(mContext)) {
                    dialog.show();
                    doCallAndCheck();
                }
            }
        });

        banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                if (Constant.appObj.isBarber()) {
                    selectedPosition = position;
                    // The chosen UserImages is passed to the cropper; the result comes back in
                    // onActivityResult under REQUEST_CODE_FOR_CROPPING and replaces the entry at
                    // selectedPosition.
                    startActivityForResult(new Intent(mContext, ImageCroppingActivity.class).putExtra("obj", selectedImages.get(selectedPosition)), REQUEST_CODE_FOR_CROPPING);
                }
            }
        });

        btnPicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i(TAG,String.valueOf(selectedImages.size()));
                if(selectedImages.size()>50)
                {        Toast.makeText(BioPhotosActivity.this, "Image limit exceeds!",Toast.LENGTH_LONG).show();
                }
                else
                    Methods.setPopupMnu(mContext, (ImageView) view, R.menu.menu_image_option, new PopupMenu
                            .OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.camera:
                                    Log.e("abc", "Camera");
                                    addImage(true);
                                    return true;
                                case R.id.gallery:
                                    Log.e("abc", "Gallery");
                                    addImage(false);
                                    return true;
                            }
                            return false;
                        }
                    });
            }
        });

        // Placeholder counter until a gallery load or a banner refresh writes the real count.
        tvStatus.setText("0/" + IMAGES_LIMIT);
    }

    /**
     * Posts barber_number and, on code 200, calls getGalleryPhotos once per entry in the "Profile"
     * array, so several entries append several galleries to the same list. Any other code only
     * logs the server's msg.
     */
    public void getProviderDetails(final String barberNo) {
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray res = jsonObject.getJSONArray("Profile");
                        Log.v(TAG, String.valueOf(res));
                        for (int i = 0; i < res.length(); i++) {
                            JSONObject item = (JSONObject) res.get(i);
                            String userId = item.getString("id");
                            getGalleryPhotos(userId);
                        }
                    } else {
                        Log.i(TAG, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BioPhotosActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("barber_number", barberNo);
                return params;
            }
        };
        // Zero retries: a timed-out lookup is reported through Methods.APIError rather than sent
        // again.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(mStringRequest);
    }

    // Uploads the first new image; the upload callbacks call this again for the next one.
    private void doCallAndCheck() {
        boolean noNewImage = true;
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).isNew()) {
                noNewImage = false;
                try {
                    if (selectedImages.get(i).getImageId().length() > 0) {
                        addDroppedImagestoGallery(selectedImages.get(i).getImageId(), selectedImages.get(i).getBitMap(), i);
                    } else
                        addGalleryImages(Constant.appObj.getUserId(), new File[]{selectedImages.get(i).getBitMap()}, i);
                }catch (FileNotFoundException e) {
                    e.printStackTrace();
                }break;
            }
        }
        if (noNewImage) {
            selectedPosition=0;
            if(dialog.isShowing())
            dialog.dismiss();
            Methods.showToast(mContext,"Images added successfully");
            updateBanner();
        }
    }

    /**
     * Posts barber_id and, on code 200, appends one non-new UserImages per "Profile" entry, with
     * the URL built from the image base URL and image_path. The list is appended to, not cleared,
     * so calling this twice would duplicate entries.
     */
    private void getGalleryPhotos(final String userId) {
        // This local loader shadows the dialog field, so each gallery load shows and dismisses its
        // own loader.
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, WebServices.getCallForGetGalleryImages(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Methods.Logs("det: " + response);

                    JSONObject jsonObject = new JSONObject(response);
                    Methods.Logs(response);

                    if (jsonObject.getInt("code") == 200) {
                        JSONArray galleryImages = jsonObject.getJSONArray("Profile");

                        for (int j = 0; j < galleryImages.length(); j++) {
                            selectedImages.add(new UserImages(galleryImages.getJSONObject(j).optString("image_gallery_id"), WebServices.getImageBaseUrl() + galleryImages.getJSONObject(j).optString("image_path"), false));
                        }
                        Methods.Logs("sizeimg: " + selectedImages.size());
                        updateBanner();
                    } else {
                        // Without images the banner is not refreshed, so the counter is set here
                        // instead.
                        tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
                        Log.i(TAG,jsonObject.getString("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {
                    dialog.dismiss();
                    // Commits any transaction still open on the shared Realm instance; this method
                    // itself never begins one.
                    if (mRealm.isInTransaction()) mRealm.commitTransaction();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("barber_id", userId);
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(req);
    }

    /**
     * Camera capture goes through ImageSelectAndCaptureActivity for one image. The album picker
     * allows up to 10 images per pick, and its results come back as a list of Image paths.
     */
    public void addImage(boolean isCamera) {
        if (isCamera) {
            Intent imageCaptureIntent = new Intent(mContext, ImageSelectAndCaptureActivity.class);
            imageCaptureIntent.putExtra("camera", isCamera);
            imageCaptureIntent.putExtra("multiple", false);
            startActivityForResult(imageCaptureIntent, PICK_IMAGE_CODE);
        } else {
            Intent intent = new Intent(mContext, AlbumSelectActivity.class);
            //set limit on number of images that can be selected
            intent.putExtra("limit", 10);
            startActivityForResult(intent,PICK_IMAGE_CODE_Multiple);

        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE_CODE) {
                // totalsize reflects only the last album pick; if no album pick has happened yet
                // it is 0, and this check rests on the IMAGES_LIMIT test alone.
                if (selectedImages.size() < IMAGES_LIMIT && totalsize<=50) {
                    tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
                    // The bitmap is read from Constant.selectedBitmap and saved under the current
                    // time in milliseconds, so it becomes a new image with an empty id, which
                    // later uploads through the add endpoint.
                    selectedImages.add(new UserImages("", persistImage(Constant.selectedBitmap,String.valueOf(System.currentTimeMillis())), true));
                } else {
                    tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
                    Methods.showToast(mContext, IMAGE_VALIDATION_TOAST);
                }
                // Runs whether or not an image was added, so the indicator jumps to the last slide
                // in both cases.
                selectedPosition = selectedImages.size() - 1;
                updateBanner();
            } else if (requestCode == REQUEST_CODE_FOR_CROPPING) {
                // Flagging the entry new and clearing its URL makes the banner show the local
                // file. Its image id is kept, so doCallAndCheck sends a server image to the
                // crop-update endpoint, while an unsaved image, whose id is still empty, still
                // goes through the add endpoint.
                selectedImages.get(selectedPosition).setNew(true);
                selectedImages.get(selectedPosition).setImgUrl("");
                selectedImages.get(selectedPosition).setBitMap(persistImage(Constant.selectedBitmap,String.valueOf(System.currentTimeMillis())));
                updateBanner();
            }
            else if(requestCode == PICK_IMAGE_CODE_Multiple )
            {
                ArrayList<Image> selectedimg = intent.getParcelableArrayListExtra("images");

                Methods.Logs("imgSize: " + selectedimg.size());
                Bitmap resizeImg = null;
                // Computed before the loop, and neither operand changes inside it, so the check
                // below either rejects the whole pick on the first pass or accepts every image.
                // For example, 45 existing plus 8 picked gives 53, which is over 50, so nothing is
                // added.
                totalsize=selectedImages.size()+selectedimg.size();
                Log.i(TAG,"selected images"+String.valueOf(selectedImages.size()));
                for (int i = 0; i < selectedimg.size(); i++) {

                    if (selectedimg.size()>= IMAGES_LIMIT || totalsize>50) {
                        Log.i(TAG,"else outer");
                        Methods.showToast(mContext, IMAGE_VALIDATION_TOAST);
                        tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);

                        break;
                    }
                    else {
                        Log.i(TAG,"innner: "+selectedImages.size());
                        Log.i(TAG,"innner 2: "+selectedimg.size());
                        Log.i(TAG,"total size: "+totalsize);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // Each file is decoded at full size as ARGB_8888 and then shrunk before
                        // being saved, so every picked image is re-encoded by persistImage.
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedimg.get(i).path, options);
                        resizeImg = Resize(bitmap, Constant.imageSize);
                        selectedImages.add(new UserImages("", persistImage(resizeImg,String.valueOf(System.currentTimeMillis())), true));
                    }

                }
                updateBanner();
            }


        }
    }


    /**
     * Scales so the shorter side equals scale and the aspect ratio is kept. A 1000x2000 portrait
     * with scale 500 gives ratio 2, toHeight 1000 and toWidth 500. A 2000x1000 landscape gives
     * 1000x500, and a square becomes scale by scale. The float sizes are truncated to int.
     */
    public Bitmap Resize(Bitmap scaledBitmap, int scale) {

        float ratio = 0, toWidth = scale, toHeight = scale;
        if (scaledBitmap.getHeight() > scaledBitmap.getWidth()) {
            ratio = scaledBitmap.getHeight() / (float) scaledBitmap.getWidth();
            toHeight = toWidth * ratio;
            toWidth = toHeight / ratio;
        } else if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
            ratio = scaledBitmap.getWidth() / (float) scaledBitmap.getHeight();
            toWidth = toHeight * ratio;
            toHeight = toWidth / ratio;
        }


        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) toWidth, (int) toHeight, true);

        return scaledBitmap;
    }

    private void updateBanner() {
        // Gives the banner the whole list again, so adds, crops and upload results all appear
        // through this one refresh.
        banner.setSource(this.selectedImages).startScroll();
        indicator.setViewPager(banner.getViewPager(), selectedImages.size());
        indicator.setCurrentItem(selectedPosition);
        tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to name.jpg in the app's internal files directory.
     * Exceptions are only printed and the File is returned anyway, so the caller gets the path
     * whether or not the write finished.
     */
    private File persistImage(Bitmap bitmap, String name) {
        File filesDir = getApplicationContext().getFilesDir();
        File imageFile = new File(filesDir, name + ".jpg");

        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("abc", "test file size: " + imageFile.length());
        return imageFile;
    }

    /**
     * Sends barber_id and the file array as userFiles[] in a multipart POST with a 60-second
     * timeout. RequestParams.put with files throws FileNotFoundException when a file is absent,
     * which doCallAndCheck catches. position is the list index that the callbacks update.
     */
    private void addGalleryImages(String barber_id, File[] imgPath, final int position) throws FileNotFoundException {

        // Requests a garbage collection before the upload is built.
        System.gc();
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        RequestParams params = new RequestParams();
        params.put("barber_id", barber_id);
        params.put("userFiles[]", imgPath);

        client.post(WebServices.getCallForAddGalleryImages(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A success resets the retry budget, so each image gets its own set of retries.
                RECURSIVE_CALL = 4;
                try {
                    Log.e(TAG, "GOT: " + new String(responseBody));

                    JSONObject object = new JSONObject(new String(responseBody));
                    // Only code 206 advances the chain; any other code shows the server's msg and
                    // ends it. Clearing the bitmap and the new flag stops the next pass from
                    // uploading this image again.
                    if (object.getInt("code") == 206) {
                        selectedImages.get(position).setBitMap(null);
                        selectedImages.get(position).setNew(false);
                        // The new image's details sit at user_images[0][0], a nested array, unlike
                        // the crop response.
                        JSONObject jsonObject = object.getJSONArray("user_images").getJSONArray(0).getJSONObject(0);
                        selectedImages.get(position).setImgUrl(WebServices.getImageBaseUrl() + jsonObject.getString("image_path"));
                        selectedImages.get(position).setImageId(jsonObject.getString("image_gallery_id"));
                        doCallAndCheck();
                    } else {
                        Methods.showToast(mContext, object.getString("msg"));
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Methods.showToast(mContext, true);
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A retry simply runs doCallAndCheck again, and because the failed image is still
                // flagged new it is picked up first. With the counter starting at 4, one image
                // gets up to five attempts before the loader is dismissed and the status code is
                // shown.
                if (RECURSIVE_CALL > 0) {
                    RECURSIVE_CALL--;
                    doCallAndCheck();
                } else {
                    RECURSIVE_CALL = 4;
                    dialog.dismiss();
                    Methods.showToast(mContext, statusCode);
                }
            }
        });
    }

    /**
     * Replaces the file behind an existing gallery image, sending image_id and a single userFiles
     * part to the crop-update endpoint with a 60-second timeout.
     */
    private void addDroppedImagestoGallery(String imageId, File imgPath, final int position) throws FileNotFoundException {
        System.gc();
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        RequestParams params = new RequestParams();
        params.put("userFiles", imgPath);
        params.put("image_id", imageId);

        client.post(WebServices.getCallForUpdateCropImage(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Log.e(TAG, "GOT: " + new String(responseBody));

                    JSONObject object = new JSONObject(new String(responseBody));
                    // A 206 here also shows the server's msg. The updated details come from
                    // cropped_image[0], a flat array, and the entry is cleared of its file and new
                    // flag before the chain moves on.
                    if (object.getInt("code") == 206) {
                        Methods.showToast(mContext, object.getString("msg"));
                        selectedImages.get(position).setBitMap(null);
                        selectedImages.get(position).setNew(false);
                        JSONObject jsonObject = object.getJSONArray("cropped_image").getJSONObject(0);
                        selectedImages.get(position).setImgUrl(WebServices.getImageBaseUrl() + jsonObject.getString("image_path"));
                        selectedImages.get(position).setImageId(jsonObject.getString("image_gallery_id"));
                        doCallAndCheck();
                    } else {
                        Methods.showToast(mContext, object.getString("msg"));
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Methods.showToast(mContext, true);
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed crop upload is not retried: the loader closes and the chain stops,
                // leaving this image and any later ones flagged new until update is pressed again.
                dialog.dismiss();
                Log.e("abc", "test: " + (responseBody != null ? new String(responseBody) : "") + "  " + statusCode);
                Log.i(TAG,String.valueOf(statusCode));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Home ends the screen through onBackPressed, which finishes it; the call to super
            // still runs afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
