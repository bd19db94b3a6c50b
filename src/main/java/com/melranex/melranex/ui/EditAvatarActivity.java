/*
 * Shows the current avatar, opens the gallery picker, turns the picked content URI into a file
 * path and uploads it. On a success reply the data string is taken as the new avatar URL, stored
 * in the cached user info and loaded into the view.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.utils.BitmapUtil;

/** Changes my avatar: a picture picked from the gallery is uploaded and becomes the new avatar. */
public class EditAvatarActivity extends BaseNewActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_PICK = 1;
    private ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("修改头像");
        setContentView(R.layout.activity_edit_avatar);
        avatar = findViewById(R.id.avatar);
        Glide.with(this).load(MelranexApplication.getUserInfo().getAvatar()).into(avatar);
        Button choose = findViewById(R.id.choose);
        choose.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI is ignored, so no upload starts.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = BitmapUtil.getRealPathFromURI(this, data.getData());
        showProgressDialog("头像更新中，请稍候...");
        NetworkController.EditAvatar(this, path, submitCallback(url -> {
            // Updating the cached user info lets other screens that read it show the new avatar.
            MelranexApplication.getUserInfo().setAvatar(url);
            Glide.with(this).load(url).into(avatar);
        }));
    }
}
