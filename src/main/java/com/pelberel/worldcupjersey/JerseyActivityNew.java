/*
 * Lets the user design a jersey picture and share it, save it to the gallery or set it as
 * wallpaper. The detail JSON for the intent's "id" is fetched with AQuery, cached in the
 * "Settings" preferences under "detail"+id, and parsed into info. Four settings fragments are
 * swapped into one container by the tabs; they read lists and selections through the public
 * getters and change the preview through setJersey, setBackground, setLogo and setJerseyTextColor.
 * Name and number come from input dialogs. The jerseyContainer view is drawn into a bitmap for
 * share, save and wallpaper, which stay off until isReady is set by a successful online load.
 */
package com.pelberel.worldcupjersey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelberel.worldcupjersey.fragments.SettingsBackgroundFragment;
import com.pelberel.worldcupjersey.fragments.SettingsJerseyFragment;
import com.pelberel.worldcupjersey.fragments.SettingsLogoFragment;
import com.pelberel.worldcupjersey.fragments.SettingsTextColorFragment;
import com.pelberel.worldcupjersey.helper.BackgroundInfo;
import com.pelberel.worldcupjersey.helper.ColorInfo;
import com.pelberel.worldcupjersey.helper.JerseyDetailInfo;
import com.pelberel.worldcupjersey.helper.JerseyInfo;
import com.pelberel.worldcupjersey.helper.LogoInfo;
import com.pelberel.worldcupjersey.util.DataHolder;
import com.pelberel.worldcupjersey.util.ParseUtil;
import com.pelberel.worldcupjersey.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JerseyActivityNew extends AppCompatActivity {

    /**
     * Raw text last confirmed in each input dialog, so the dialog reopens prefilled; empty until
     * the first confirm.
     */
    String nameValue="", numberValue="";
    TextView name;
    TextView number;
    ImageView jersey;
    ImageView background;
    LinearLayout loadingLayout,errorLoadingLayout;
    /**
     * Two AQuery instances are kept: aq loads images and posts the jersey count, and aQuery runs
     * the detail request.
     */
    AQuery aq;
    ImageView logo;
    /**
     * Null until a detail response parses. The list getters and tabClick check for null, but
     * setFirstJersey and setTypeface assume it is set.
     */
    JerseyDetailInfo info;
    /**
     * Text color exposed through getDefaultColor; the first jersey's font color replaces this
     * white value on a successful online load.
     */
    String defaultColor="#FFFFFF";


    /**
     * Each fragment is created once in onCreate, and that same instance is put back by every
     * replace when its tab is chosen again.
     */
    SettingsJerseyFragment settingsJerseyFragment;
    SettingsTextColorFragment settingsTextColorFragment;
    SettingsLogoFragment settingsLogoFragment;
    SettingsBackgroundFragment settingsBackgroundFragment;
    ImageView officialGraphics;
    /**
     * Set only after an online load whose detail has a teamInfo; until then btnClick ignores
     * share, wallpaper and save, though back still works.
     */
    boolean isReady=false;
    /**
     * Positions stored on the activity for the fragments to read and write. Both start at 0,
     * matching the first jersey that is applied on load.
     */
    int selectedJersey=0;
    int selectedColor=0;

    ImageView tabJersey;
    ImageView tabText;
    ImageView tabOfficialGraphics;
    ImageView tabBackground;
    TextView title;
    SharedPreferences preferences;



    /**
     * Intent extra appended to the detail URL and used in the preference key "detail"+id for the
     * cached response.
     */
    String id;
    AQuery aQuery;
    /**
     * Id of the jersey last passed to setJersey, appended to the count URL by postJerseyCount;
     * empty until the first setJersey call.
     */
    String jerseyId="";

    private InterstitialAd mInterstitialAd;


    FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jersey_maker_layout);


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // This one preferences file holds both the cached detail JSON strings and the
        // jersey_make_page flag.
        preferences= getSharedPreferences("Settings", Context.MODE_PRIVATE);

        id=getIntent().getStringExtra("id");
        aQuery=new AQuery(this);

        aq=new AQuery(this);


        tabJersey=(ImageView)findViewById(R.id.tabJersey);
        errorLoadingLayout= (LinearLayout) findViewById(R.id.errorLoadingLayout);
        tabText=(ImageView)findViewById(R.id.tabText);
        title=(TextView)findViewById(R.id.title);
        tabOfficialGraphics=(ImageView)findViewById(R.id.tabOfficalGraphics);
        tabBackground=(ImageView)findViewById(R.id.tabBackground);

        logo=(ImageView)findViewById(R.id.logo);

        String titleValue=getIntent().getStringExtra("name");

        title.setText(titleValue);


        number=(TextView)findViewById(R.id.number);
        name=(TextView)findViewById(R.id.name);
        loadingLayout=(LinearLayout)findViewById(R.id.loadingLayout);
        // Tapping the name view opens the dialog in name mode (true); tapping the number view
        // opens it in number mode (false).
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog(true);
            }
        });
        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog(false);
            }
        });

        jersey=(ImageView)findViewById(R.id.jerseyImage);

        background=(ImageView)findViewById(R.id.backgroundImage);

        officialGraphics=(ImageView)findViewById(R.id.officalGraphics);
        flag=(ImageView)findViewById(R.id.flag);

        settingsBackgroundFragment=new SettingsBackgroundFragment();
        settingsJerseyFragment=new SettingsJerseyFragment();
        settingsLogoFragment=new SettingsLogoFragment();
        settingsTextColorFragment=new SettingsTextColorFragment();

        // When jersey_make_page is true the banner is hidden, and btnClick then routes sharing
        // through the interstitial.
        if(preferences.getBoolean("jersey_make_page",false)) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }

        // The interstitial is requested once per activity here. displayFullPageAd checks isLoaded
        // to decide whether sharing waits for the ad to close.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");


        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // The detail load starts here only when storage write access is already granted. Otherwise
        // the request is sent with code 1010, the same code btnClick uses, and the load starts
        // once it is granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1010);

        } else {
            fetchJerseyDetail();
        }





    }

    /**
     * Online, the response is cached and then parsed in the AQuery callback. Offline, the last
     * cached string is parsed instead. Either way info and the jersey tab are filled, but only the
     * online path applies color, font and image and sets isReady.
     */
    public void fetchJerseyDetail(){

        if (Utils.checkNetworkAvailability(JerseyActivityNew.this)) {
            aQuery.ajax(DataHolder.CategoryViewAllUrl+id, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.i("response:", url + " response:" + object);


                    // The write happens before the null check, so a failed request stores the text
                    // "null" over any earlier good response for this id.
                    preferences.edit().putString("detail"+id, "" + object).apply();

                    // Concatenating a null reference gives the string "null", so this detects a
                    // failed request; a parsed JSONObject prints starting with "{".
                    if(!(""+object).equals("null")){

                        try {
                            info=ParseUtil.parseJerseyDetail(object);

                            tabJersey.setBackgroundResource(R.drawable.tab_background);

                            // Without teamInfo the error layout is still hidden, but no fragment
                            // is shown, no jersey is drawn and isReady stays false.
                            if(info.teamInfo!=null) {

                                getSupportFragmentManager().
                                        beginTransaction().replace(R.id.settingsContainer, settingsJerseyFragment).commit();

                                // Color.parseColor needs a form such as "#RRGGBB" or "#AARRGGBB"
                                // (or a known color name) and throws IllegalArgumentException
                                // otherwise. The same value becomes defaultColor.
                                setJerseyTextColor(info.jerseyInfoList.get(0).font_color_code);
                                setDefaultColor(info.jerseyInfoList.get(0).font_color_code);
                                // setTypeface and setFirstJersey both index 0 of their lists, so a
                                // response with an empty category or jersey list throws here.
                                setTypeface();
                                setFirstJersey();
                                isReady = true;
                            }
                            errorLoadingLayout.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoadingLayout();
                            errorLoadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        hideLoadingLayout();
                        errorLoadingLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(JerseyActivityNew.this, "Error Loading", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else{
            try {
                // Reads the cached string or "null". Passing "null", or any non-object JSON, to
                // the JSONObject constructor throws JSONException, which the catch below only
                // logs.
                JSONObject object =new JSONObject(preferences.getString("detail"+id,"null"));
                if(!(""+object).equals("null")){
                    info=ParseUtil.parseJerseyDetail(object);
                    tabJersey.setBackgroundResource(R.drawable.tab_background);
                    // Offline, info is filled and the jersey tab shown, but isReady stays false,
                    // so btnClick's actions remain off until an online load succeeds.
                    getSupportFragmentManager().
                            beginTransaction().replace(R.id.settingsContainer, settingsJerseyFragment).commit();

                }else{
                    Toast.makeText(this, "Error Loading", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // These run whether or not the cache parsed, so the offline path always ends with the
            // error layout and toast; requestRetry runs the fetch again.
            hideLoadingLayout();

            errorLoadingLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Does nothing until info is set. It resets all four tabs to black, highlights the tapped one,
     * and replaces the container's fragment, so only one settings fragment is shown at a time.
     */
    public void tabClick(View view){
        if(info!=null) {
            tabJersey.setBackgroundColor(Color.BLACK);
            tabText.setBackgroundColor(Color.BLACK);
            tabOfficialGraphics.setBackgroundColor(Color.BLACK);
            tabBackground.setBackgroundColor(Color.BLACK);

            if (view.getId() == R.id.tabJersey) {

                tabJersey.setBackgroundResource(R.drawable.tab_background);
                getSupportFragmentManager().
                        beginTransaction().replace(R.id.settingsContainer, settingsJerseyFragment).commit();

            } else if (view.getId() == R.id.tabText) {
                tabText.setBackgroundResource(R.drawable.tab_background);

                getSupportFragmentManager().
                        beginTransaction().replace(R.id.settingsContainer, settingsTextColorFragment).commit();

            } else if (view.getId() == R.id.tabOfficalGraphics) {
                tabOfficialGraphics.setBackgroundResource(R.drawable.tab_background);

                getSupportFragmentManager().
                        beginTransaction().replace(R.id.settingsContainer, settingsLogoFragment).commit();

            } else if (view.getId() == R.id.tabBackground) {
                tabBackground.setBackgroundResource(R.drawable.tab_background);

                getSupportFragmentManager().
                        beginTransaction().replace(R.id.settingsContainer, settingsBackgroundFragment).commit();

            }

        }

    }


    /**
     * Selections are kept on the activity so any fragment can read what another one stored.
     */
    public int getSelectedColor(){
       return  selectedColor;
    }
    public void setSelectedColor(int val){
        selectedColor=val;
    }

    public int getSelectedJersey(){

        return selectedJersey;
    }
    public void setSelectedJersey(int position){
        selectedJersey=position;
    }



    public void setDefaultColor(String color){
        defaultColor=color;
    }

    public String getDefaultColor(){
        return  defaultColor;
    }

    /**
     * Before load this returns a new empty list so callers can iterate safely. After load it
     * returns info's own list, so changes a caller makes reach info. The three getters below
     * behave the same way.
     */
    public ArrayList<JerseyInfo> getJerseyList(){
        return info!=null?info.jerseyInfoList:new ArrayList<JerseyInfo>();
    }

    /**
     * Applies entry 0 of the jersey list and records its id for the count post.
     */
    public void setFirstJersey() {

        setJersey(info.jerseyInfoList.get(0).back_jersey, info.jerseyInfoList.get(0).id);
    }


    public ArrayList<BackgroundInfo> getBackgroundList(){
        return info!=null?info.backgroundInfoList:new ArrayList<BackgroundInfo>();
    }

    public ArrayList<LogoInfo> getLogoList(){
        return info!=null?info.logoInfoList:new ArrayList<LogoInfo>();
    }

    public ArrayList<ColorInfo> getTextColorList(){
        return info!=null?info.colorList:new ArrayList<ColorInfo>();
    }


    /**
     * jerseyId is recorded at once, before the image arrives. Name and number are hidden during
     * loading and shown again in the callback, so text never sits over a blank jersey.
     */
    public void setJersey(String url, String id){

        Log.i("url","url: "+url);

        jerseyId=id;

        name.setVisibility(View.INVISIBLE);
        number.setVisibility(View.INVISIBLE);

        // The flags turn on AQuery's memory and file caching; because the callback is overridden,
        // the bitmap is set on the view explicitly and stretched with FIT_XY.
        aq.id(jersey).image(url, true, true, 0, 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                jersey.setImageBitmap(bm);
                Log.i("url","url: "+url);

                jersey.setScaleType(ImageView.ScaleType.FIT_XY);
                loadingLayout.setVisibility(View.GONE);
                name.setVisibility(View.VISIBLE);
                number.setVisibility(View.VISIBLE);
            }
        });
    }



    /**
     * Same caching and stretch as setJersey. The callback also hides the loading layout.
     */
    public void setBackground(String url){

        aq.id(background).image(url, true, true, 0, 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                background.setImageBitmap(bm);
                Log.i("url","url: "+url);
                background.setScaleType(ImageView.ScaleType.FIT_XY);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses a bundled drawable, so the change is immediate with no network step.
     */
    public void setBackgroundResource(int backgroundId){
        background.setImageResource(backgroundId);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        loadingLayout.setVisibility(View.GONE);

    }

    public void setLogo(String url){
        // Made visible before the load starts, so a logo hidden by hideLogo comes back as soon as
        // a new URL is set.
        logo.setVisibility(View.VISIBLE);
        aq.id(logo).image(url, true, true);
    }

    public void hideLogo(){
        logo.setVisibility(View.GONE);
    }


    /**
     * Both texts get the same color; an unparseable string throws IllegalArgumentException from
     * Color.parseColor.
     */
    public void setJerseyTextColor(String color){
        number.setTextColor(Color.parseColor(color));
        name.setTextColor(Color.parseColor(color));
    }

    /**
     * requestCode is not checked, so any full grant, including those requested from btnClick's
     * share and save, calls fetchJerseyDetail. An empty permissions array means the request was
     * cancelled and is ignored. An empty grantResults with permissions present counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if (!allPermissionsGranted) {
            // A denied permission with no rationale to show and not granted is taken as "never ask
            // again"; only then is the settings dialog offered. An ordinary denial ends here with
            // no fetch.
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                } else {
                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Permissions Required")
                        .setMessage("You have forcefully denied some of the required permissions " +
                                "for this action. Please open settings, go to permissions and allow them.")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details screen in system settings, where the
                                // user can grant the permission by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        } else {
            fetchJerseyDetail();
        }
    }



    /**
     * On IOException only the stack trace is logged and no toast is shown, so the user sees no
     * message on failure.
     */
    public void setWallPaper(Bitmap bitmap){
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(getApplicationContext());
        try {
            myWallpaperManager.setBitmap(bitmap);
            Toast.makeText(this, "Wallpaper set", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }




    }

    /**
     * Inserts the bitmap into the MediaStore with a title built from the current milliseconds, so
     * repeated saves get separate entries. The toast shows the returned path string.
     */
    public void saveImage(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "JerseyApp_"+System.currentTimeMillis(), null);
        Toast.makeText(inContext, "Image Saved:"+path, Toast.LENGTH_LONG).show();
        Log.i("path","path:"+path);
    }


    // Copies the file behind the given uri into the Jersey folder on external storage
    public void savefile(Uri sourceuri)
    {
        // The URI path is opened as a plain file path, and the destination is a timestamped name
        // with no extension inside a Jersey folder that this method does not create.
        String sourceFilename= sourceuri.getPath();
        String destinationFilename = android.os.Environment.getExternalStorageDirectory().getPath()+
                File.separatorChar+"Jersey"+"/"+"Jersey_"+System.currentTimeMillis();

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(sourceFilename));
            bos = new BufferedOutputStream(new FileOutputStream(destinationFilename, false));
            // Copies in 1024-byte chunks until read returns -1. The finally block closes both
            // streams even if the copy throws.
            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) bis.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the container as currently laid out, at its on-screen size. RGB_565 has no alpha
     * channel. A view not yet laid out has zero size, which makes createBitmap throw
     * IllegalArgumentException; the share and save paths catch that.
     */
    public Bitmap captureView() {
        View view = findViewById(R.id.jerseyContainer);
        Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas viewCanvas = new Canvas(image);

        view.draw(viewCanvas);

        return image;
    }

    /**
     * Each call adds a new MediaStore entry titled "Title"; the returned content URI is what the
     * share intent streams.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
         String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
         return Uri.parse(path);
    }



    /**
     * When the ad has loaded, sharing waits until the ad is closed through the listener. Otherwise
     * it happens at once.
     */
    public void displayFullPageAd(final Bitmap inImage){

        mInterstitialAd.show();
        if (mInterstitialAd.isLoaded()) {


            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    // Share once the interstitial ad is closed.
                    shareImage(inImage);
                }
            });


        }else{
            Log.d("TAG", "The interstitial wasn't loaded yet.");
            shareImage(inImage);
        }

    }


    /**
     * The count post is fired before the chooser opens, whether or not the user completes the
     * share. The read-grant flag lets the receiving app open the MediaStore URI.
     */
    public void shareImage(Bitmap inImage){
        postJerseyCount();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.worldcupjersey");
        share.putExtra(Intent.EXTRA_STREAM, getImageUri(JerseyActivityNew.this,inImage));
        share.setAction(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Back is handled before the isReady check, so it always works. A missing storage permission
     * makes share and save only send the request, so the user has to tap again after granting.
     * That grant also triggers a fresh detail fetch through onRequestPermissionsResult. Wallpaper
     * goes through the confirmation dialog without a permission check.
     */
    public void btnClick(View item){

        if(item.getId()==R.id.back){
            showConfirmationDialog(false);
        }

        if(isReady) {
            if (item.getId() == R.id.share) {

                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission required to share", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1010);
                }else{
                    // With the flag set, sharing goes through the interstitial; otherwise it
                    // shares directly, and any exception from capture or sharing becomes an error
                    // toast.
                    if(preferences.getBoolean("jersey_make_page",false)) {
                        displayFullPageAd(captureView());
                    }
                    else{

                        try {
                            shareImage(captureView());
                        }
                        catch(Exception e){
                            Toast.makeText(this, "Error sharing", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            } else if (item.getId() == R.id.wallpaper) {
                showConfirmationDialog(true);
            } else if (item.getId() == R.id.save) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission required to share", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1010);

                } else {
                    try {
                        saveImage(JerseyActivityNew.this, captureView());

                    }
                    catch (Exception e){
                        Toast.makeText(JerseyActivityNew.this, "Error Saving image", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        }
    }


    ImageView flag;
    /**
     * Uses a translucent full-screen dialog. Number mode keeps input to two characters; name mode
     * uses text input and shows a warning once the text reaches 15 characters.
     */
    public void showInputDialog(final boolean isName){

        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_latiyt, null);

        final EditText editText=(EditText)view.findViewById(R.id.value);
        final TextView errorMsg=(TextView)view.findViewById(R.id.errorMsg);

        TextView title=(TextView)view.findViewById(R.id.title);

        if(!isName){
            title.setText("Enter Jersey Number");
            editText.setHint("Jersey Number");
            editText.setText(numberValue);
            editText.setSelectAllOnFocus(true);
            InputFilter[] filterArray = new InputFilter[1];
            // setFilters replaces any filters the layout declared, leaving only this two-character
            // limit.
            filterArray[0] = new InputFilter.LengthFilter(2);
            editText.setFilters(filterArray);
        }
        else{
            editText.setHint("Your Name");
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            title.setText("Enter Your Name");
            editText.setText(nameValue);
            editText.setSelectAllOnFocus(true);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    int value= editText.getText().toString().length();

                    if(value>=15){
                        errorMsg.setText("Name cannot be more than 15 character");
                    }
                    else {
                        errorMsg.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }



        // Focus and a forced keyboard let the user type at once; the OK and Cancel handlers hide
        // the keyboard again before dismissing.
        editText.requestFocus();
        final InputMethodManager imgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(editText, 0);
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isName) {
                    // The raw text is kept for prefilling the dialog next time, while the shown
                    // name is the upper-cased, shortened form.
                    nameValue = editText.getText().toString();
                    manageAndSetName(editText.getText().toString().toUpperCase());
                } else {
                    // Empty input leaves the number unchanged. "07" displays 7 but stores "07" for
                    // prefill. "0" or "00" displays 1 and keeps the previous stored value.
                    if(editText.getText().toString().length()>0){
                        int val=Integer.parseInt(editText.getText().toString());
                        if(val>0){
                            number.setText(""+val);
                            numberValue = editText.getText().toString();
                        }
                        else{
                            number.setText("" + 1);
                        }

                    }
                }
                dialog.getCurrentFocus();
                imgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.getCurrentFocus();
                imgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();



    }

    /**
     * Whitespace runs collapse to one space before trimming, and blank input shows "Name". Input
     * of 12 or more characters becomes initials plus the last word, for example "JUAN CARLOS
     * PEREZ" (17) becomes "J C PEREZ" (9). A single long word such as "ABCDEFGHIJKLMN" (14) has
     * nothing to split, so it stays whole and is narrowed to 80%.
     */
    public void manageAndSetName(String nameVal){
        String s = nameVal.replaceAll("\\s{2,}", " ").trim();
        String finalValue=s;

        if(s.trim().length()==0){
            finalValue="Name";
        }

        // Long names are shortened to initials followed by the last word
        if(s.length()>=12) {
            finalValue="";
            String[] splitvalue = s.split(" ");
            for (int i = 0; i < splitvalue.length; i++) {
                if (i < splitvalue.length - 1) {
                    finalValue += splitvalue[i].charAt(0) + " ";
                } else {
                    finalValue += splitvalue[i];
                }

            }
        }
        // Names longer than 10 characters are narrowed horizontally to 80% to fit the jersey;
        // shorter ones get the full width back.
        name.setTextScaleX(finalValue.length()>10 ? 0.80f : 1f);
        name.setText(finalValue);
    }

    /**
     * The same layout serves wallpaper and exit; only exit replaces the title, and the wallpaper
     * case keeps the layout's own title. OK captures the current preview for the wallpaper or
     * finishes the activity.
     */
    public void showConfirmationDialog(final boolean isWallpaper){

        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(this).inflate(R.layout.confirm_dialog_latiyt, null);

        TextView title=(TextView)view.findViewById(R.id.title);
        if(!isWallpaper){
            title.setText("Exit Jersey Making");
        }


        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isWallpaper){
                    setWallPaper(captureView());
                }
                else{
                    JerseyActivityNew.this.finish();
                }

                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }


    /**
     * The font is chosen by the first category's name and then the team name; any category not
     * listed falls back to the league font. Assets are looked up by exact file name. Text size 25
     * (scaled pixels) is set for every branch except World Cup 2018 and Laliga with an empty team
     * name.
     */
    public void setTypeface(){
        Typeface type;

        // For example, category "World Cup 2018" with team "Brazil" takes the Brazil font, and any
        // other team in that category takes the general 2018 font.
        if(info.categoryInfos.get(0).name.equals("World Cup 2018")) {
            if(info.teamInfo.name.equals("Brazil")){


                type = Typeface.createFromAsset(getAssets(),"brazil font 2018.ttf");

            }else{
                type = Typeface.createFromAsset(getAssets(),"Adidas World Cup 2018 Font.ttf");

            }
        }

        else if(info.categoryInfos.get(0).name.equals("Laliga")){
            if(info.teamInfo.name.equals("")) {
                type = Typeface.createFromAsset(getAssets(), "Barcelona 2018.ttf");
            }
            else{

             name.setTextSize(25);
             type = Typeface.createFromAsset(getAssets(),"FFF English Premier League.ttf");
            }
        }

        else if(info.categoryInfos.get(0).name.equals("Premier League")){
            type = Typeface.createFromAsset(getAssets(),"FFF English Premier League.ttf");
            name.setTextSize(25);
        }
        else {
            name.setTextSize(25);
            type = Typeface.createFromAsset(getAssets(), "FFF English Premier League.ttf");
        }
        name.setTypeface(type);
        number.setTypeface(type);
    }



    /**
     * Reports the jersey recorded by the last setJersey call; the response is only logged.
     */
    public void postJerseyCount(){
        // Sent through aq. An empty jerseyId, before any setJersey call, is appended as is.
        aq.ajax(DataHolder.JerseyCountUrl+jerseyId, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.i("response",url+" response:"+object);
            }
        });
    }

    /**
     * Only the setJersey and setBackground callbacks, setBackgroundResource, and the error paths
     * hide the loading layout.
     */
    public void hideLoadingLayout(){
        loadingLayout.setVisibility(View.GONE);
    }
    public void showLoadingLayout(){
        loadingLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Back goes through the exit confirmation instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        showConfirmationDialog(false);
    }

    /**
     * Called from the error layout's retry control. Hiding the error first means it reappears only
     * if this attempt fails or the device is still offline.
     */
    public void requestRetry(View view){

        errorLoadingLayout.setVisibility(View.GONE);
        fetchJerseyDetail();

    }
}
