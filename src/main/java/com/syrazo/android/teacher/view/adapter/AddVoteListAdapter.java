/*
 * Edits the options of a vote, one row per option. Each row has an editable label, a delete button
 * and, in picture mode, an image that opens a photo cropper when tapped. The cropper calls back
 * onCorpComplete, which previews the local file and uploads it through UpYunSendPicTask, then
 * replaces the item's picture with the remote URL. currentImageView and currentItem carry the
 * tapped row from the click to that callback, so only one pick is tracked at a time.
 */
package com.syrazo.android.teacher.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.bbs.VoteItemBean;
import com.syrazo.android.teacher.http.task.circle.UpYunSendPicTask;
import com.elmetra.gps.logic.PhotoCorp;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddVoteListAdapter extends CommonBaseAdapter<VoteItemBean> implements PhotoCorp.onCorpCompleteListener {

    /**
     * Decides whether rows show a tappable picture or a fixed text icon. It is read on every bind,
     * so changing it takes effect on the next refresh.
     */
    private boolean isPic;
    private PhotoCorp mPhotoCorp;
    private ImageView currentImageView;
    private VoteItemBean currentItem;

    public boolean isPic() {
        return isPic;
    }

    public void setIsPic(boolean isPic) {
        this.isPic = isPic;
    }

    /**
     * The context must be an Activity, since the cropper is built on it. Any other Context fails
     * at this cast.
     */
    public AddVoteListAdapter(Context context) {
        super(context);
        mPhotoCorp = new PhotoCorp((Activity) context);
        mPhotoCorp.addCorpCompleteListener(this);
    }

    /**
     * Binds one option row. Edits, deletions and picture picks write straight into the
     * VoteItemBean, so the list itself holds the vote's current state.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final VoteItemBean item = getItem(position);

        // A fresh row is inflated on every call instead of reusing convertView. As a result, each
        // EditText carries only the single TextWatcher bound to this row's item.
        View view = LayoutInflater.from(mContext).inflate(R.layout.publish_vote_item, null);
        viewHolder = new ViewHolder();
        viewHolder.et_title = (EditText) view.findViewById(R.id.et_title);
        viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
        viewHolder.ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);

        // A null or empty label shows as empty text.
        viewHolder.et_title.setText(TextUtils.isEmpty(item.getText()) ? "" : item.getText());
        viewHolder.et_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is copied back on every change, so the item always matches what
                // is on screen without a separate save step.
                item.setText(s.toString());
            }
        });


        viewHolder.ib_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keeps at least two options. With exactly two rows, delete shows a warning
                // instead of removing anything.
                if (getCount() <= 2) {
                    showToastMsg("选项不能少于2项!");
                } else {
                    removeItem(position);
                }
            }
        });

        // Tapping a picture only does something in picture mode. In text mode the image is fixed
        // and has no click listener.
        if (isPic()) {
            ImageLoader.getInstance().displayImage(item.getPic(), viewHolder.iv_img, ImageLoaderOptions.NORMAL_OPTION_SMALL);
            viewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These fields are shared with onCorpComplete. A second tap before the first
                    // crop finishes makes its result go to the newer row.
                    currentImageView = (ImageView) v;
                    currentItem = item;
                    mPhotoCorp.start(PhotoCorp.Flag.UPDATE);
                }
            });
        } else {
            viewHolder.iv_img.setImageResource(R.drawable.icon_vote_text);
        }
        return view;
    }


    /**
     * Gives callers direct access to the cropper this adapter registered itself on.
     */
    public PhotoCorp getPhotoCorp() {
        return mPhotoCorp;
    }

    @Override
    public void onCorpComplete(PhotoCorp.Flag flag, byte[] imageByte) {
        // Only results from the UPDATE flow started by a tap are handled. Results flagged ADD are
        // ignored.
        if (flag != PhotoCorp.Flag.ADD) {
            Uri imgUri = mPhotoCorp.getImageUri();
            // 返回的是Uri类型的图片的地址，通过地址就可以提取到本地图片
            currentItem.setPic(imgUri.getPath());
            // 利用框架显示出来
            ImageLoader.getInstance().displayImage(imgUri.getPath(), currentImageView);
            // Until the upload succeeds, the item keeps the local file path set just above.
            uploadimg1(imgUri.getPath());
        }
    }

    private final class ViewHolder {
        public EditText et_title;
        public ImageView iv_img;
        public ImageButton ib_delete;
    }

    /**
     * Uploads the cropped image while a progress dialog is shown. Every callback branch shows a
     * message and dismisses the dialog.
     */
    private void uploadimg1(String img) {
        showProgreessDialog("请稍候");
        UpYunSendPicTask upYunSendPicTask = new UpYunSendPicTask();
        // The target item is fixed here, so a later tap that changes currentItem cannot redirect
        // where this upload's URL is stored.
        final VoteItemBean uploadItem = currentItem;
        upYunSendPicTask.setUpYunCallBack(new UpYunSendPicTask.IUpYunCallBack() {
            @Override
            public void onSuccess(String result, long local_feed_id, long feed_id, int pic_id) {
                // An empty result counts as a failure, even though the success callback was used.
                if (!TextUtils.isEmpty(result)) {
                    showToastMsg("上传成功");
                    // The stored URL is the "picture.url" system property, or the built-in
                    // default, with the returned path appended. A result of "/a/b.jpg" is added
                    // directly after that base.
                    String img1Url = System.getProperty("picture.url", "http://vote-images.example") + result;
                    uploadItem.setPic(img1Url);
                    dismissProgressDialog();
                } else {
                    showToastMsg("上传失败");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFail(long local_feed_id, long feed_id, int pic_id) {
                showToastMsg("上传失败");
                dismissProgressDialog();
            }
        });
        // Running on the thread-pool executor keeps the upload from waiting behind other
        // AsyncTasks on the default serial executor. The first argument is the local path,
        // followed by three "0" strings.
        upYunSendPicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, img, "0", "0", "0");


    }
}
