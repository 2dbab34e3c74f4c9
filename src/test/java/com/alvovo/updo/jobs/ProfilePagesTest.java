/*
 * Tests the barber's profile screens and the read-only views a client gets of them: bio, photo
 * gallery, social links, SoundCloud name, custom splash image and shop info. loginBarber and
 * loginClient both fill the barber field. menu drives the image popup, and answerPick plays the
 * part of the image picker by placing a bitmap in Constant.selectedBitmap and returning RESULT_OK.
 * Most tests save through the screen, then check the stored row and the upload keys, reopen the
 * screen, and log a client in to check the same page has no edit controls. The answer calls
 * replace a backend reply so that failures can be tested.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;
import com.alvovo.updo.ui.Info.InfoActivity;
import com.alvovo.updo.ui.Music.MusicActivity;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.activity.ActivitySplashTwo;
import com.alvovo.updo.ui.activity.BioActivity;
import com.alvovo.updo.ui.activity.BioPhotosActivity;
import com.alvovo.updo.ui.activity.CustomSplashActivity;
import com.alvovo.updo.ui.activity.ImageCroppingActivity;
import com.alvovo.updo.ui.activity.ImageSelectAndCaptureActivity;
import com.alvovo.updo.ui.activity.SocialLinkActivity;
import com.alvovo.updo.ui.adapter.AdpImageSlider;
import com.alvovo.updo.ui.fragment.HomeFragment;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Db;
import utils.Constant;

/** Bio, photos, social links, SoundCloud, custom splash, shop info. */
public class ProfilePagesTest extends AppTestBase {

    /**
     * The barber that every test signs up; client tests use its barber_number to link the client.
     */
    private JSONObject barber;

    /**
     * The barber is subscribed and logged in with its own phone number.
     */
    private void loginBarber() throws Exception {
        barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(barber);
        storeLogin(barber, "5551234");
    }

    /**
     * Only the client is logged in here, and the barber is not subscribed.
     */
    private void loginClient() throws Exception {
        barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        storeLogin(signUp("Cal Client", "cal@example.com", "2", barber.getString("barber_number")), "5559876");
    }

    /** Opens the image-option popup of the view and picks the item. */
    private static void menu(Activity a, int viewId, int itemId) {
        // The popup's content is either the ListView itself or a container whose first child is
        // the list. Every entry is checked, and each one whose id matches is clicked.
        click(a, viewId);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) list.performItemClick(null, i, i);
        }
    }

    /** Answers the picker the activity started, as ImageSelectAndCaptureActivity does. */
    private static void answerPick(Activity a, boolean camera) throws Exception {
        // The intent must target ImageSelectAndCaptureActivity. Its camera extra defaults to the
        // opposite of the expected value, so a missing extra fails the check as well.
        Intent pick = next(a);
        assertEquals(ImageSelectAndCaptureActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(camera, pick.getBooleanExtra("camera", !camera));
        // A 40×30 bitmap stands in for the chosen picture. The result carries no data, so the
        // screen has to pick the image up from Constant.selectedBitmap.
        Constant.selectedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
    }

    /**
     * Returns null when the activity fired no intent, so tests can assert that nothing was
     * started.
     */
    private static String startedClass(Activity a) {
        Intent i = started(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * The first row of the table, or null when the table is empty, which tests use to show that
     * nothing was saved.
     */
    private static JSONObject row(String table) {
        List<JSONObject> t = Db.table(table);
        return t.isEmpty() ? null : t.get(0);
    }

    // ---------------------------------------------------------------- bio

    @Test
    public void barberEditsBioFromHome() throws Exception {
        loginBarber();
        Testing t = home();
        settle(300);
        click(t, R.id.btnBio);
        final BioActivity bio = (BioActivity) start(next(t));
        // Waits until the screen has sent its bio load request before picking a picture and
        // editing the fields.
        waitFor(() -> Backend.LOG.toString().contains("get_barber_bio_data"));
        menu(bio, R.id.btnPicImage, R.id.gallery);
        answerPick(bio, false);
        type(bio, R.id.editBarberName, "Sam the Barber");
        type(bio, R.id.editTitle, "Master Barber");
        type(bio, R.id.editInfo, "Fades since 2001");
        click(bio, R.id.btnSave);
        // Saving both writes the bio row and clears Constant.selectedBitmap, so the test waits for
        // both before reading the row.
        waitFor(() -> row("bio") != null && Constant.selectedBitmap == null);
        JSONObject stored = row("bio");
        assertEquals("Sam the Barber", stored.getString("barber_name"));
        assertEquals("Master Barber", stored.getString("title"));
        // The stored profile_image must be a key of Backend.UPLOADS, which shows the picked
        // picture was uploaded and not only kept on screen.
        assertTrue(Backend.UPLOADS.containsKey(stored.getString("profile_image")));

        final BioActivity again = start(BioActivity.class);
        // Reopening must show the saved text and load the uploaded picture.
        waitFor(() -> text(again, R.id.editInfo).equals("Fades since 2001") && loaded(again, R.id.imgBioPic));
        assertEquals("Sam the Barber", text(again, R.id.editBarberName));
        // Each button is checked only by the class of the intent it fires; none of the three
        // screens is started.
        click(again, R.id.btnPhotos);
        assertEquals(BioPhotosActivity.class.getName(), startedClass(again));
        click(again, R.id.btnSocial);
        assertEquals(SocialLinkActivity.class.getName(), startedClass(again));
        click(again, R.id.btnAppt);
        assertEquals(AppointmentActivity.class.getName(), startedClass(again));
    }

    @Test
    public void bioNeedsNameAndTitle() throws Exception {
        loginBarber();
        BioActivity bio = start(BioActivity.class);
        settle(300);
        // The name field is cleared explicitly, since the screen may have filled it while loading.
        // The name is validated before the title.
        type(bio, R.id.editBarberName, "");
        click(bio, R.id.btnSave);
        assertEquals("Barber name required", toast());
        type(bio, R.id.editBarberName, "Sam");
        click(bio, R.id.btnSave);
        assertEquals("Title required", toast());
        settle(300);
        // After both refusals, no bio row exists, so neither save reached the server.
        assertNull(row("bio"));
    }

    @Test
    public void bioSaveShowsAFailureAndKeepsThePickedPicture() throws Exception {
        loginBarber();
        BioActivity bio = start(BioActivity.class);
        settle(300);
        menu(bio, R.id.btnPicImage, R.id.gallery);
        answerPick(bio, false);
        type(bio, R.id.editBarberName, "Sam");
        type(bio, R.id.editTitle, "Owner");
        // The replaced reply throws, so the save ends with the generic server-error toast.
        answer("update_barber_bio_data", r -> {
            throw new Exception("server down");
        });
        click(bio, R.id.btnSave);
        waitFor(() -> "Server error, please try again later".equals(toast()));
        // Saved, but the reply names no image: the picked picture stays on screen, unrecycled.
        answer("update_barber_bio_data", r -> new JSONObject().put("code", 200).put("msg", "Bio updated")
                .put("bio_date", new JSONObject().put("barber_name", "Sam").put("title", "Owner").put("profile_image", "")));
        click(bio, R.id.btnSave);
        waitFor(() -> Constant.selectedBitmap == null);
        // The picked bitmap must still be usable on screen even though Constant.selectedBitmap has
        // been cleared.
        assertFalse(((BitmapDrawable) ((ImageView) bio.findViewById(R.id.imgBioPic)).getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void clientSeesBarbersBioReadOnly() throws Exception {
        loginClient();
        // The bio is stored for the barber by a direct request, since the logged-in client cannot
        // edit it.
        post("update_barber_bio_data", "barber_id", barber.getString("id"), "barber_name", "Sam", "title", "Owner", "bio", "Hi");
        final BioActivity bio = start(BioActivity.class);
        waitFor(() -> text(bio, R.id.editTitle).equals("Owner"));
        // For a client the fields are disabled and the save button is gone.
        assertFalse(bio.findViewById(R.id.editBarberName).isEnabled());
        assertEquals(View.GONE, bio.findViewById(R.id.btnSave).getVisibility());
    }

    // ---------------------------------------------------------------- photos

    @Test
    public void barberAddsCropsAndSavesPhotos() throws Exception {
        loginBarber();
        final BioPhotosActivity p = start(BioPhotosActivity.class);
        // The gallery load request is awaited, and the pause lets its reply finish, before
        // pictures are added.
        waitFor(() -> Backend.LOG.toString().contains("get_gallery_images"));
        settle(200);
        menu(p, R.id.btnPicImage, R.id.camera);
        answerPick(p, true);
        menu(p, R.id.btnPicImage, R.id.gallery);
        // The gallery option opens AlbumSelectActivity directly, not the camera/gallery picker
        // used for the first photo.
        Intent album = next(p);
        assertEquals(AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<Image> picked = new ArrayList<>();
        // Two real PNG files are written to temporary files so the screen can read them from their
        // paths. Image takes an index, a name, a path and a selected flag.
        for (int i = 0; i < 2; i++) {
            File f = File.createTempFile("pick", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(new Image(i, f.getName(), f.getPath(), true));
        }
        shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        // One camera picture plus two album pictures gives 3 of the 20 allowed.
        assertEquals("3/20", text(p, R.id.tvStatus));
        AdpImageSlider banner = p.findViewById(R.id.banner_circle);
        assertEquals(3, banner.getViewPager().getAdapter().getCount());
        click(p, R.id.btnUpdateGallery);
        waitFor(() -> "Images added successfully".equals(toast()));
        // One gallery row per picture, and each stored image_path must be an uploaded key.
        assertEquals(3, Db.table("gallery").size());
        for (JSONObject img : Db.table("gallery")) assertTrue(Backend.UPLOADS.containsKey(img.getString("image_path")));

        // Tapping the first banner image opens the cropper; its square crop replaces the upload.
        settle(200);
        banner.getViewPager().getChildAt(0).performClick();
        Intent crop = next(p);
        assertEquals(ImageCroppingActivity.class.getName(), crop.getComponent().getClassName());
        // Remembers the first row's path, so the test can see that saving the crop replaced it.
        String before = row("gallery").getString("image_path");
        // A 30×30 square stands in for the cropper's output.
        Constant.selectedBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
        click(p, R.id.btnUpdateGallery);
        waitFor(() -> !before.equals(row("gallery").getString("image_path")));
        // The crop replaces an existing picture, so there are still 3 rows and the status still
        // reads 3/20.
        assertEquals(3, Db.table("gallery").size());
        assertEquals("3/20", text(p, R.id.tvStatus));
    }

    @Test
    public void refusedUploadsEndTheSaveWithTheServersMessage() throws Exception {
        loginBarber();
        // One existing gallery image makes the status "1/20" and gives the banner a first page to
        // tap for the crop step.
        Db.table("gallery").add(new JSONObject().put("image_gallery_id", "g0")
                .put("barber_id", barber.getString("id")).put("image_path", "uploads/g0.jpg"));
        final BioPhotosActivity p = start(BioPhotosActivity.class);
        waitFor(() -> text(p, R.id.tvStatus).equals("1/20"));
        // Both requests are made to reply with code 201 and a message. Each failed save must show
        // that message as a toast and close its progress dialog.
        answer("add_gallery_images", r -> new JSONObject().put("code", 201).put("msg", "Upload refused"));
        answer("update_gallery_image", r -> new JSONObject().put("code", 201).put("msg", "Crop refused"));
        menu(p, R.id.btnPicImage, R.id.camera);
        answerPick(p, true);
        click(p, R.id.btnUpdateGallery);
        waitFor(() -> "Upload refused".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());

        settle(200);
        AdpImageSlider banner = p.findViewById(R.id.banner_circle);
        banner.getViewPager().getChildAt(0).performClick();
        Intent crop = next(p);
        Constant.selectedBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
        click(p, R.id.btnUpdateGallery);
        waitFor(() -> "Crop refused".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryLimitAndClientView() throws Exception {
        loginBarber();
        // Twenty existing rows fill the gallery to its limit, so the next pick must be refused.
        for (int i = 0; i < 20; i++) {
            Db.table("gallery").add(new JSONObject().put("image_gallery_id", "g" + i)
                    .put("barber_id", barber.getString("id")).put("image_path", "uploads/g" + i + ".jpg"));
        }
        final BioPhotosActivity p = start(BioPhotosActivity.class);
        waitFor(() -> text(p, R.id.tvStatus).equals("20/20"));
        menu(p, R.id.btnPicImage, R.id.camera);
        answerPick(p, true);
        // The picked picture is refused with a toast, and the count stays at 20/20.
        assertEquals("Image Limit Exceeds", toast());
        assertEquals("20/20", text(p, R.id.tvStatus));

        // A client of this barber sees the same gallery, without the add and save buttons.
        storeLogin(signUp("Cal Client", "cal@example.com", "2", barber.getString("barber_number")), "5559876");
        final BioPhotosActivity c = start(BioPhotosActivity.class);
        waitFor(() -> text(c, R.id.tvStatus).equals("20/20"));
        // A client sees the same twenty images but no add button.
        assertEquals(View.GONE, c.findViewById(R.id.btnPicImage).getVisibility());
    }

    // ---------------------------------------------------------------- social links

    @Test
    public void barberSavesLinksAndClientOpensThem() throws Exception {
        loginBarber();
        SocialLinkActivity s = start(SocialLinkActivity.class);
        settle(300);
        // The Facebook link includes http while the Instagram link has no scheme; both are stored
        // exactly as typed.
        type(s, R.id.editFbLink, "http://facebook.com/samcuts");
        type(s, R.id.editInstaLink, "instagram.com/samcuts");
        click(s, R.id.btnSaveLinks);
        waitFor(() -> "Social Links are added successfully".equals(toast()));
        assertEquals("http://facebook.com/samcuts", row("social_links").getString("facebook_link"));
        assertEquals("instagram.com/samcuts", row("social_links").getString("instagram_link"));
        final SocialLinkActivity again = start(SocialLinkActivity.class);
        waitFor(() -> text(again, R.id.editInstaLink).equals("instagram.com/samcuts"));

        storeLogin(signUp("Cal Client", "cal@example.com", "2", barber.getString("barber_number")), "5559876");
        final SocialLinkActivity c = start(SocialLinkActivity.class);
        // Waits until the client's screen has loaded the barber's links.
        waitFor(() -> text(c, R.id.editFbLink).length() > 0);
        assertEquals(View.GONE, c.findViewById(R.id.btnSaveLinks).getVisibility());
        click(c, R.id.tvInstaLink);
        Intent view = started(c);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://instagram.com/samcuts", view.getDataString());
        click(c, R.id.tvFbLink);
        assertEquals("http://facebook.com/samcuts", started(c).getDataString());
        click(c, R.id.tvTwitterLink);
        assertEquals("No Links Added!", toast());
        // With no Twitter link stored, tapping it shows a toast, and the null here shows the tap
        // fired no new intent.
        assertNull(started(c));
    }

    @Test
    public void linksMustBeGivenAndValid() throws Exception {
        loginBarber();
        SocialLinkActivity s = start(SocialLinkActivity.class);
        settle(300);
        // Saving with every field empty is refused first. A Twitter value that is not a link is
        // refused next with its own toast, and no row is written.
        click(s, R.id.btnSaveLinks);
        assertEquals("Please provide any social link", toast());
        type(s, R.id.editTwitterLink, "not a link");
        click(s, R.id.btnSaveLinks);
        assertEquals("Invalid twitter link", toast());
        settle(300);
        assertNull(row("social_links"));
    }

    // ---------------------------------------------------------------- SoundCloud

    @Test
    public void barberSetsSoundCloudFromHome() throws Exception {
        loginBarber();
        // The static value is cleared first so that waitFor below only passes once home has loaded
        // the name again.
        HomeFragment.soundUrl = null;
        Testing t = home();
        settle(300);
        waitFor(() -> HomeFragment.soundUrl != null);
        click(t, R.id.music);
        MusicActivity m = (MusicActivity) start(next(t));
        // A name containing a space is refused with an alert mentioning a valid SoundCloud
        // username.
        type(m, R.id.edtMusicUrl, "dj sam");
        click(m, R.id.txtMusicSave);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("valid Sound cloud username"));
        // "dj_sam-1", with its underscore and hyphen, is accepted. It is stored as
        // soundcloud_link, and the screen fires an intent back to the Testing screen.
        type(m, R.id.edtMusicUrl, "dj_sam-1");
        click(m, R.id.txtMusicSave);
        Intent back = next(m);
        assertEquals("dj_sam-1", Db.user(barber.getString("id")).getString("soundcloud_link"));

        Testing again = (Testing) start(back);
        waitFor(() -> "dj_sam-1".equals(HomeFragment.soundUrl));
        click(again, R.id.music);
        assertEquals("https://soundcloud.com/dj_sam-1/sets", next(again).getDataString());
    }

    // ---------------------------------------------------------------- custom splash

    @Test
    public void customSplashShowsOnNextStart() throws Exception {
        loginBarber();
        CustomSplashActivity s = start(CustomSplashActivity.class);
        settle(300);
        menu(s, R.id.btnPicSplash, R.id.gallery);
        answerPick(s, false);
        click(s, R.id.btnPicSave);
        waitFor(() -> "Splash image updated successfully".equals(toast()));
        // The saved splash path is stored on the barber's user record as ios_img and must be an
        // uploaded key.
        String path = Db.user(barber.getString("id")).getString("ios_img");
        assertTrue(Backend.UPLOADS.containsKey(path));

        // With the barber stored as logged in, starting the app opens ActivitySplashTwo, which
        // must load the custom image whose path it now holds in Constant.appObj.
        final Activity splash = launch();
        assertEquals(ActivitySplashTwo.class, splash.getClass());
        waitFor(() -> loaded(splash, R.id.customImage));
        assertEquals(path, Constant.appObj.getCustomSplash());
    }

    // ---------------------------------------------------------------- shop info

    @Test
    public void barberSavesShopInfoFromHome() throws Exception {
        loginBarber();
        Testing t = home();
        settle(300);
        click(t, R.id.infoSer);
        final InfoActivity info = (InfoActivity) start(next(t));
        waitFor(() -> Backend.LOG.toString().contains("get_barber_info_data"));
        settle(200);
        // Unlike the bio screen, tapping the shop image goes straight to the picker without a
        // popup menu.
        click(info, R.id.imgShop);
        answerPick(info, false);
        type(info, R.id.edtShopName, "Fresh Cuts");
        type(info, R.id.edtShopAddress, "1 Main St");
        type(info, R.id.edtShopPhone, "555-123-4567");
        type(info, R.id.edtShopWebsite, "www.freshcuts.example");
        click(info, R.id.txtInfoSave);
        // The first save creates the row and shows the "added" toast.
        waitFor(() -> "Shop info added successfully".equals(toast()));
        JSONObject stored = row("barber_info");
        assertEquals("Fresh Cuts", stored.getString("shop_name"));
        assertEquals("555-123-4567", stored.getString("phone"));
        assertTrue(Backend.UPLOADS.containsKey(stored.getString("image")));

        // A second save updates the same row: the toast says "updated" and the table still has one
        // row.
        type(info, R.id.edtShopAddress, "2 High St");
        click(info, R.id.txtInfoSave);
        waitFor(() -> "Shop info updated successfully".equals(toast()));
        assertEquals("2 High St", row("barber_info").getString("address"));
        assertEquals(1, Db.table("barber_info").size());

        storeLogin(signUp("Cal Client", "cal@example.com", "2", barber.getString("barber_number")), "5559876");
        final InfoActivity c = start(InfoActivity.class);
        // The client sees the updated address and the uploaded image, with the fields disabled and
        // no save button.
        waitFor(() -> text(c, R.id.edtShopAddress).equals("2 High St") && loaded(c, R.id.imgShop));
        assertFalse(c.findViewById(R.id.edtShopName).isEnabled());
        assertEquals(View.GONE, c.findViewById(R.id.txtInfoSave).getVisibility());
    }

    @Test
    public void shopInfoNeedsAName() throws Exception {
        loginBarber();
        InfoActivity info = start(InfoActivity.class);
        settle(300);
        // Saving with no shop name is refused with a toast, and no row is written.
        click(info, R.id.txtInfoSave);
        assertEquals("Shop name required", toast());
        settle(300);
        assertNull(row("barber_info"));
    }
}
