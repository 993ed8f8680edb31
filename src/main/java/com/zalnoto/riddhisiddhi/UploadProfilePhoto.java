/*
 * Lets the member pick images for five slots, shows a preview of each, and hands every picked one
 * to UploadTask in a single batch. A button tap calls selectImageFromGallery with a slot code.
 * That code comes back in onActivityResult, which fills that slot's path field and calls
 * decodeFile to show a downsampled preview. The path fields are the state shared between picking
 * and sending: only slots with a non-null path become upload entries. When the String[] callback
 * arrives, GetPhotograph is requested, and WResponse copies the returned URLs and numbers into reg
 * and saves it.
 */
package com.zalnoto.riddhisiddhi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.interfaces.CallBackResponse;
import com.android.task.UploadTask;
import com.android.volley.VolleyError;
import com.riddhisiddhi.custom.AppActivityClass;
import com.riddhisiddhi.custom.ServerResponse;
import com.riddhisiddhi.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for choosing up to five images (address proof, cheque, photo, PAN card, profile
 * photo) and uploading the chosen ones in one batch. After that it re-reads the stored image URLs
 * from the server.
 */
public class UploadProfilePhoto extends AppActivityClass implements CallBackResponse {
    /**
     * Activity context used for dialogs, Picasso loads, UploadTask and the GetPhotograph response
     * handler.
     */
    private Context dthis;

    private Uri picUri;
    private final int CROP_PIC = 5;
    private String TYPE = null;
    private ImageView img_upload_profilephoto, img_proof, img_photo, img_check, img_pancard;
    /**
     * Each value from 1 to 5 is both the startActivityForResult request code and the decodeFile
     * type, so the values must stay distinct for the switches to pick the right slot.
     */
    private final int Add_PROOF = 1, PHOTO = 2, CHECK = 3, PAN_CARD = 4,UPLOAD_PHOTO=5;

    private Button btnAddressProff, btnPanCard, btnPhoto, btnCheck, btnSignIn,btnUploadProfilePhoto;
    private Bitmap bmpProof, bmpPhoto, bmpCheck, bmpPancard,bmpProfilephoto;
    /**
     * Sent as "fname" in every upload entry; onCreate sets it to "filename".
     */
    private String Photo_Name;
    /**
     * A null path means the slot has not been picked. Only onActivityResult assigns these fields.
     */
    private String pathImgProof, pathImgPhoto, pathImgCheck, pathImgPancard,pathUploadProfile;
    EditText etPanNo, etAddres_proof_no;
    LinearLayout llPAnNo, llAddres;

    private String TAG = "ERROR in Select Student";
    private String progilePhotoURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_uploadprofile_photo);
        dthis = UploadProfilePhoto.this;
        btnAddressProff = findViewById(R.id.btnAddressProff);
        btnPanCard = findViewById(R.id.btnPanCard);
        // A file chosen here is uploaded with type "photo" and is previewed from reg's image URL.
        btnPhoto = findViewById(R.id.btnPhoto);
        btnUploadProfilePhoto =findViewById(R.id.btnUploadProfilePhoto);
        btnCheck = findViewById(R.id.btnCheck);
        btnSignIn = findViewById(R.id.btnSignIn);

        img_pancard = findViewById(R.id.img_pancard);
        img_photo = findViewById(R.id.img_photo);
        img_check = findViewById(R.id.img_check);
        img_proof = findViewById(R.id.img_address_proof);
        img_upload_profilephoto=findViewById(R.id.img_upload_profilephoto);

        llPAnNo = findViewById(R.id.llPAnNo);
        llAddres = findViewById(R.id.llAddres);

        etPanNo = findViewById(R.id.etPanNo);
        etAddres_proof_no = findViewById(R.id.etAddres_proof_no);
        Photo_Name = "filename";
    }

    @Override
    public void onAttachedToWindow() {
        // Runs after onCreate has looked up the views, so the listeners and fields can be set
        // here. The previews load whatever URLs reg holds at attach time, showing user_icon while
        // loading.
        super.onAttachedToWindow();
        btnAddressProff.setOnClickListener(this);
        btnCheck.setOnClickListener(this);
        btnPanCard.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnUploadProfilePhoto.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        // Prefills the PAN and address proof numbers from reg, so an upload sends the stored value
        // unless the user edits it.
        etPanNo.setText(reg.getPanno1());
        etAddres_proof_no.setText(reg.getAddressPNo());
        Picasso.with(dthis).load(reg.getImg_pan()).placeholder(R.mipmap.user_icon).into(img_pancard);
        Picasso.with(dthis).load(reg.getImageurl()).placeholder(R.mipmap.user_icon).into(img_photo);
        Picasso.with(dthis).load(reg.getImg_cheq()).placeholder(R.mipmap.user_icon).into(img_check);
        Picasso.with(dthis).load(reg.getImg_address()).placeholder(R.mipmap.user_icon).into(img_proof);
        Picasso.with(dthis).load(reg.getImg_profilephoto()).placeholder(R.mipmap.user_icon).into(img_upload_profilephoto);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnAddressProff:
                // The address number row is shown as soon as the picker opens, whether or not an
                // image is then chosen; the PAN row below works the same way.
                selectImageFromGallery(Add_PROOF);
                llAddres.setVisibility(View.VISIBLE);
                break;
            case R.id.btnCheck:
                selectImageFromGallery(CHECK);
                break;
            case R.id.btnPanCard:
                selectImageFromGallery(PAN_CARD);
                llPAnNo.setVisibility(View.VISIBLE);
                break;
            case R.id.btnPhoto:
                selectImageFromGallery(PHOTO);
                break;
            case R.id.btnUploadProfilePhoto:
                selectImageFromGallery(UPLOAD_PHOTO);
                break;
            case R.id.btnSignIn:
                // proceed turns false only when all five paths are null. Otherwise at least one
                // entry is built.
                Boolean proceed = true;
                String errMsg = null;
                String pan = etPanNo.getText().toString().trim();
                // One endpoint URL is shared by every entry in the batch.
                String link = getString(R.string.URL) + "uploadKYNewApi.aspx";
                ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> hashUpload = new HashMap<String, String>();
                if(pathImgProof == null && pathImgCheck == null && pathImgPhoto == null &&  pathImgPancard == null && pathUploadProfile==null) {
                    proceed = false;
                    errMsg = "Please Select At least One Image";
                }else {
                    if(pathImgProof != null){
                        hashUpload.put("uploadtype", "address");
                        hashUpload.put("memberid", reg.getMemberId());
                        hashUpload.put("filename", pathImgProof);
                        hashUpload.put("url", link);
                        hashUpload.put("fname", Photo_Name);
                        hashUpload.put("nn", "filename");
                        // The PAN number goes only in the "pan" entry, where it is trimmed. The
                        // address proof number goes only in the "address" entry, where it is sent
                        // untrimmed.
                        hashUpload.put("panno", "");
                        hashUpload.put("addressproofno", etAddres_proof_no.getText().toString());
                        arrList.add(hashUpload);
                    }if(pathImgCheck != null){
                        HashMap<String, String> hashMap = new HashMap<String, String>();

                        hashMap.put("uploadtype", "cheque");
                        hashMap.put("memberid", reg.getMemberId());
                        hashMap.put("filename", pathImgCheck);
                        hashMap.put("url", link);
                        hashMap.put("fname", Photo_Name);
                        hashMap.put("nn", "filename");
                        hashMap.put("panno", "");
                        hashMap.put("addressproofno", "");
                        arrList.add(hashMap);
                    }
                    if(pathImgPhoto != null){
                        HashMap<String, String> hashMap1 = new HashMap<String, String>();
                        hashMap1.put("uploadtype", "photo");
                        hashMap1.put("memberid", reg.getMemberId());
                        hashMap1.put("filename", pathImgPhoto);
                        hashMap1.put("url", link);
                        hashMap1.put("fname", Photo_Name);
                        hashMap1.put("nn", "filename");
                        hashMap1.put("panno", "");
                        hashMap1.put("addressproofno", "");
                        arrList.add(hashMap1);
                    }
                    if(pathImgPancard != null){
                        HashMap<String, String> hashMap2 = new HashMap<String, String>();
                        hashMap2.put("uploadtype", "pan");
                        hashMap2.put("memberid", reg.getMemberId());
                        hashMap2.put("filename", pathImgPancard);
                        hashMap2.put("url", link);
                        hashMap2.put("fname", Photo_Name);
                        hashMap2.put("nn", "filename");
                        hashMap2.put("panno", pan);
                        hashMap2.put("addressproofno", "");
                        arrList.add(hashMap2);
                    }if(pathUploadProfile != null){
                        // This entry carries six keys and has no panno or addressproofno keys,
                        // unlike the other four.
                        HashMap<String, String> hashMap3 = new HashMap<String, String>();
                        hashMap3.put("uploadtype", "profilephoto");
                        hashMap3.put("memberid", reg.getMemberId());
                        hashMap3.put("filename", pathUploadProfile);
                        hashMap3.put("url", link);
                        hashMap3.put("fname", Photo_Name);
                        hashMap3.put("nn", "filename");
                        arrList.add(hashMap3);
                    }
                }

                if(proceed) {
                    // Entries follow a fixed order: address, cheque, photo, pan, profilephoto. For
                    // example, picking only the PAN card and the cheque gives two entries, cheque
                    // first. dthis is passed as the context, and this activity implements
                    // CallBackResponse.
                    new UploadTask(dthis, arrList).execute();
                }else {
                    Util.showDialog(dthis, errMsg, "Data Error");
                }

                break;
        }
    }

    /**
     * Opens the system chooser for any image type. The request code is the slot code, which
     * onActivityResult uses to route the result.
     */
    public void selectImageFromGallery(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // On a cancel or a missing result Intent, only the error dialog shows. A path picked
        // earlier for that slot stays in place and is still uploaded.
        if (resultCode == RESULT_OK && imageReturnedIntent != null) {
            Uri selectedImage = imageReturnedIntent.getData();
            // The content URI is turned into a file path through the MediaStore DATA column,
            // because decodeFile and the upload entries both work on a path. Where a document or
            // cloud provider gives none, the image is copied into the cache, one file a slot.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // The query can return null, or a cursor with no DATA column or a null value. Each of
            // these leaves imgDecodableString null and leads to the cache copy.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String imgDecodableString = null;
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imgDecodableString = columnIndex < 0 ? null : cursor.getString(columnIndex);
            }
            if (cursor != null) cursor.close();
            if (imgDecodableString == null) {
                // Naming the copy after the request code means picking again for the same slot
                // overwrites the earlier copy. A failed open or copy shows the dialog and leaves
                // the slot unchanged.
                File copy = new File(getCacheDir(), "pick" + requestCode);
                try (InputStream in = getContentResolver().openInputStream(selectedImage); FileOutputStream out = new FileOutputStream(copy)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    imgDecodableString = copy.getPath();
                } catch (Exception e) {
                    Util.showDialog(dthis, "You have not selected any Image", "Error");
                    return;
                }
            }
            // A request code outside 1–5 matches no case, so the computed path is discarded.
            switch (requestCode) {
                case Add_PROOF:
                    pathImgProof = imgDecodableString;
                    decodeFile(imgDecodableString, Add_PROOF);
                    break;
                case PHOTO:
                    pathImgPhoto = imgDecodableString;
                    decodeFile(imgDecodableString, PHOTO);
                    break;
                case CHECK:
                    pathImgCheck = imgDecodableString;
                    decodeFile(imgDecodableString, CHECK);
                    break;
                case PAN_CARD:
                    pathImgPancard = imgDecodableString;
                    decodeFile(imgDecodableString, PAN_CARD);
                    break;
                case UPLOAD_PHOTO:
                    pathUploadProfile = imgDecodableString;
                    decodeFile(imgDecodableString, UPLOAD_PHOTO);
                    break;
            }
        } else {
            Util.showDialog(dthis, "You have not selected any Image", "Error");
        }
    }

    /**
     * Reads only the image bounds first, then decodes at a reduced power-of-two sample size so the
     * bitmap stays small. For example, 3000x2000 halves to 1500x1000 (scale 2) and then to 750x500
     * (scale 4). Both sides are now below 1024, so the image is decoded at inSampleSize 4 and
     * comes out about 750x500.
     */
    public void decodeFile(String filePath, int type) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 1024;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            // The loop halves until both sides are under 1024. If the bounds pass could not read
            // the file, the outputs are -1, the loop stops at once, and scale stays 1.
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, o2);

        // Check the type of button
        switch (type) {
            case Add_PROOF:
                bmpProof = bitmap;
                img_proof.setImageBitmap(bitmap);
                break;
            case PHOTO:
                bmpPhoto = bitmap;
                img_photo.setImageBitmap(bitmap);
                break;
            case CHECK:
                bmpCheck = bitmap;
                img_check.setImageBitmap(bitmap);
                break;
            case PAN_CARD:
                bmpPancard = bitmap;
                img_pancard.setImageBitmap(bitmap);
                break;
            case UPLOAD_PHOTO:
                bmpProfilephoto = bitmap;
                img_upload_profilephoto.setImageBitmap(bitmap);
                break;
        }
    }

    @Override
    public void getResponse(String response) {

    }

    @Override
    public void getResponse(String[] data) {
        // Reaching the upload result starts a re-read of the stored image URLs from the server.
        getPhotograph();
    }

    private void getPhotograph() {
        // This progress dialog is dismissed in WResponse's GetPhotograph branch or in ErrorResponse.
        prg.show();
        HashMap<String, String> hash = new HashMap<>();
        hash.put("Memberid", reg.getMemberId());
        // The request tag "GetPhotograph" must match the string WResponse tests, or the reply is
        // ignored and the progress dialog stays open.
        this.Webrequest("GetPhotograph", hash, new ServerResponse(dthis));
    }

    @Override
    public void ErrorResponse(VolleyError error, String REQTAG) {
        // A failed request of any tag dismisses the progress dialog and shows a generic error.
        prg.dismiss();
        Util.showDialog(dthis, "Something went wrong please try again later", "Error");
    }

    @Override
    public void WResponse(String response, String REQTAG) {
        // Only the GetPhotograph reply is handled; replies with other tags are ignored.
        if (REQTAG.equals("GetPhotograph")) {
            try {
                prg.dismiss();
                JSONObject jsonO = new JSONObject(response);
                // A "Data" value of the text "No Data" means nothing is stored. Otherwise "Data"
                // is an array whose first object holds every field read below.
                if(jsonO.getString("Data").equalsIgnoreCase("No Data")) {
                    Util.showDialog(dthis, "Something went wrong please try again later", "Error");
                }else {
                    JSONArray _objArray = jsonO.optJSONArray("Data");

                    JSONObject obj = _objArray.optJSONObject(0);
                    String profilePhotoURL=obj.optString("Photo");
                    // optString gives the text "null" for a JSON null, and the check skips it.
                    // Each stored value is a relative path, so R.string.URL is put in front of it.
                    if(profilePhotoURL!=null&&!profilePhotoURL.equalsIgnoreCase("null")) {
                        // "Photo" feeds reg's image URL, which is the one the photo view
                        // loads.
                        reg.setImageurl(getString(R.string.URL) + obj.optString("Photo"));
                    }

                    if(obj.optString("address")!=null&&!obj.optString("address").equalsIgnoreCase("null")) {
                        reg.setImg_address(getString(R.string.URL) + obj.optString("address"));
                    }
                    if(obj.optString("cheque")!=null&&!obj.optString("cheque").equalsIgnoreCase("null")) {
                        reg.setImg_cheq(getString(R.string.URL) + obj.optString("cheque"));
                    }
                    if(obj.optString("pan")!=null&&!obj.optString("pan").equalsIgnoreCase("null")) {
                        reg.setImg_pan(getString(R.string.URL) + obj.optString("pan"));
                    }
                    if(obj.optString("ProfilePhoto")!=null&&!obj.optString("ProfilePhoto").equalsIgnoreCase("null")) {
                        reg.setImg_profilephoto(getString(R.string.URL) + obj.optString("ProfilePhoto"));
                    }

                    String pan = obj.optString("panno");
                    String addressproofno = obj.optString("addressproofno");

                    // isNull is true both for a missing key and for JSON null, so in either case
                    // the number already in reg is kept.
                    if (!obj.isNull("panno"))
                        reg.setPanno1(pan);

                    if (!obj.isNull("addressproofno"))
                        reg.setAddressproofno(addressproofno);

                    // reg is saved with the new URLs and numbers before the success dialog is
                    // shown.
                    AppController.setReg(reg, dthis);
                    Util.showDialogForFinish(dthis, "Images Uploaded Successfully", "Response");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any fields set on reg before the parse failed are still saved, even though an
                // error is shown.
                AppController.setReg(reg, dthis);
                Util.showDialog(dthis, "Something went wrong please try again later", "Error");
            }
        }
    }

    public class down {
        public ImageView img;
        public String url;
        public Bitmap bmp;
    }
}
