/*
 * Shows one technician's profile from two independent requests made in onCreate. One fills the
 * name, address, order count, rating and photo, and the other fills the review list. The id comes
 * from the int extra "jishiid" and is turned into a string for both requests. The two answers can
 * arrive in either order, because each one touches only its own views.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Jishi;
import com.melranex.melranex.model.JishiComment;
import com.melranex.melranex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** A technician's profile (extra "jishiid"): name, photo, address, rating, orders and reviews. */
public class JishiDetailActivity extends BaseNewActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("技师信息");
        setContentView(R.layout.activity_jishidetail);
        // With no extra the id defaults to 0 and is sent as "0".
        String jishiid = String.valueOf(getIntent().getIntExtra("jishiid", 0));
        final ImageView touxiang = findViewById(R.id.touxiang);
        final TextView realname = findViewById(R.id.realname);
        final TextView address = findViewById(R.id.address);
        final TextView ordercount = findViewById(R.id.ordercount);
        final RatingBar star = findViewById(R.id.star);
        ListView comments = findViewById(R.id.comments);
        // The adapter starts empty and is set on the list before the request, because the comment
        // callback appends rows straight into it.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        comments.setAdapter(adapter);
        // A null result object means the request failed, so only a toast is shown and the views
        // keep their layout defaults.
        NetworkController.getJishiInfo(this, taskResult -> {
            if (taskResult.retObj == null) {
                ToastUtils.error(this, getString(R.string.network_error));
                return;
            }
            Jishi jishi = (Jishi) taskResult.retObj;
            realname.setText(jishi.getRealname());
            address.setText(jishi.getAddress());
            ordercount.setText("已服务" + jishi.getOrdercount() + "单");
            star.setRating(jishi.getStar());
            ImageLoader.getInstance().displayImage(jishi.getTouxiang(), touxiang);
        }, jishiid);
        // Asks for page 1 of the reviews only, and a failed request leaves the list empty without
        // any message.
        NetworkController.getJishiCommentLists(this, taskResult -> {
            if (taskResult.retObj != null) {
                for (JishiComment comment : (ArrayList<JishiComment>) taskResult.retObj) {
                    // Each row reads username, a full-width colon, the content, two spaces, then
                    // the add time.
                    adapter.add(comment.getUsername() + "：" + comment.getContent() + "  " + comment.getAddtime());
                }
            }
        }, jishiid, 1);
    }
}
