/*
 * Form for posting a new comment on an employer or editing an existing one. start puts the comment
 * as JSON and a mode byte into the intent, and initView reads them back. initView also sets up the
 * picture grid, whose cell past the last picture opens an album-or-camera popup. initData chooses
 * edit or post mode and prefills the form in edit mode. doComfim copies the form into commentModel
 * and sends it through one of two business calls, blocking the button until a result arrives.
 * commentModel and type are also saved and restored when the activity is recreated.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.adapter.CommentImageGridAdapter;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommentModel;
import com.dalmevex.mall.commercialapp.model.PictureItem;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.utils.GsonnUtils;
import com.dalmevex.mall.commercialapp.utils.ImageUtil;
import org.xutils.common.util.LogUtil;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.dalmevex.mall.commercialapp.utils.TakePictureManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改评价
 */
@ContentView(R.layout.activity_edit_comment)
public class EditCommentActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.comment_radio_group)
    private RadioGroup comment_radio_group;

    @ViewInject(R.id.radio_good)
    private RadioButton radio_good;

    @ViewInject(R.id.radio_middle)
    private RadioButton radio_middle;

    @ViewInject(R.id.radio_bad)
    private RadioButton radio_bad;

    @ViewInject(R.id.comment_text)
    private EditText comment_text;

    @ViewInject(R.id.img_comment)
    private GridView img_comment;
    private CommentImageGridAdapter commentImageGridAdapter;
    private List<PictureItem> imgList = new ArrayList<>();
    private ViewGroup setting_img;

    @ViewInject(R.id.comment_button)
    private TextView comment_button;

    /**
     * Mode for a new comment; it is also the default when the intent carries no type.
     */
    public static final byte TYPE_POST_COMMENT = 1;//发布的时候

    /**
     * Mode for changing an existing comment; only with this value and a non-null model does
     * initData prefill the form.
     */
    public static final byte TYPE_EDIT_COMMENT = 2;//修改的时候
    @ViewInject(R.id.is_showname)
    private CheckBox is_showname;


    /**
     * Serializes the model with the app's Gson instance so initView can parse it back with the
     * same Gson setup.
     */
    public static void start(Context context, CommentModel commentModel, byte type) {
        Intent intent = new Intent(context, EditCommentActivity.class);
        intent.putExtra("commentModel", GsonnUtils.getInstance().getGson().toJson(commentModel, CommentModel.class));
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    /**
     * May still be null after initView when the intent has no JSON. initData then creates a blank
     * model, so doComfim always has one to fill.
     */
    private CommentModel commentModel;
    private byte type;

    @Override
    protected void initView() {
        String data = getIntent().getStringExtra("commentModel");
        type = getIntent().getByteExtra("type", TYPE_POST_COMMENT);
        if (StringUtils.isNoEmpty(data)) {
            commentModel = GsonnUtils.getInstance().getGson().fromJson(data, CommentModel.class);
        }
        commentImageGridAdapter = new CommentImageGridAdapter(imgList);
        img_comment.setAdapter(commentImageGridAdapter);
        // A delete tap sends the picture to deletePic, which asks the server to remove it by its
        // key and the comment id.
        commentImageGridAdapter.setCallBack(new CommentImageGridAdapter.CallBack() {
            @Override
            public void onDeletePicture(PictureItem p) {
                LogUtil.d(p.getKey());
                deletePic(p);
            }
        });

        // The popup view is inflated once and reused for every tap on the add cell.
        setting_img = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_heardimg_view, null, false);
        img_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position just past the last picture opens the picker: with two
                // pictures, positions 0 and 1 are pictures and 2 opens the popup. Taps on existing
                // pictures do nothing here.
                if (position == imgList.size()) {
                    ((TextView) setting_img.findViewById(R.id.title)).setText("图片选择");
                    showPopupwindowCenter(setting_img, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.check_choose_photo:

                                    dismisPopupwindow();
                                    // Each choice sets a new callback on the shared picture
                                    // manager, so only the handler for the last chosen source
                                    // stays active.
                                    takePictureManager.startTakeWayByAlbum();
                                    //相册选择图片

                                    takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                        @Override
                                        public void successful(boolean isTailor, File outFile, Uri filePath) {
                                            //压缩文件。覆盖原文件
                                            ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                            // The picture is kept by its local file path after
                                            // compression.
                                            imgList.add(new PictureItem(outFile.getPath()));
                                            commentImageGridAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void failed(int errorCode, List<String> RequestPermission) {

                                        }
                                    });

                                    break;
                                case R.id.check_take_photo:
                                    dismisPopupwindow();
                                    takePictureManager.startTakeWayByCarema();
                                    takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                        @Override
                                        public void successful(boolean isTailor, File outFile, Uri filePath) {
                                            //压缩文件。覆盖原文件
                                            ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                            imgList.add(new PictureItem(outFile.getPath()));
                                            commentImageGridAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void failed(int errorCode, List<String> RequestPermission) {

                                        }
                                    });
                                    break;
                            }
                        }
                    }, view);
                }
            }
        });
    }

    private void deletePic(PictureItem p) {
        // The comment id is sent as a string, together with the picture's key.
        BusinessManager.getInstance().getUserBussiness().delCommentImg(NurseApp.getTOKEN(), commentModel.getId() + "", p.getKey(), new Callback.CommonCallback<LazyResponse<Void>>() {
            @Override
            public void onSuccess(LazyResponse<Void> result) {
                showToast(result.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void initData() {

        // Edit mode needs both a parsed model and the edit type. Any other case is post mode, with
        // a blank model created when none came in.
        if (commentModel != null && type == TYPE_EDIT_COMMENT) {
            comment_button.setText("修改评价");
            initComment();
        } else {
            if (commentModel == null) {
                commentModel = new CommentModel();
            }
            comment_button.setText("提交评价");
        }
    }

    private void initComment() {
        // Only these three grade labels select a radio button; any other value leaves the group as
        // it is.
        if (commentModel.getComment_grade().equals("好评")) {
            comment_radio_group.check(R.id.radio_good);
        } else if (commentModel.getComment_grade().equals("中评")) {
            comment_radio_group.check(R.id.radio_middle);
        } else if (commentModel.getComment_grade().equals("差评")) {
            comment_radio_group.check(R.id.radio_bad);
        }

        if (StringUtils.isNoEmpty(commentModel.getContent())) {
            comment_text.setText(commentModel.getContent());
        }
        if (commentModel.getPicture() != null && commentModel.getPicture().size() > 0) {
            imgList.clear();
            imgList.addAll(commentModel.getPicture());
            commentImageGridAdapter.notifyDataSetChanged();
        }
        // cryptonym 1 checks the box; doComfim writes 1 or 0 back from the same box.
        if (commentModel.getCryptonym() == 1) {
            is_showname.setChecked(true);
        } else {
            is_showname.setChecked(false);
        }

    }

    @Override
    public void initBarColor() {
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    @Override
    protected void bindListener() {
        left_icon.setOnClickListener(this);
        comment_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                EditCommentActivity.this.finish();
                break;
            case R.id.comment_button:
                doComfim();
                break;
        }
    }

    private void doComfim() {
        // Each check compares with one button's id. If no button is checked, the model keeps the
        // grade it already had.
        if (comment_radio_group.getCheckedRadioButtonId() == radio_good.getId()) {
            commentModel.setComment_grade("好评");
        }
        if (comment_radio_group.getCheckedRadioButtonId() == radio_middle.getId()) {
            commentModel.setComment_grade("中评");
        }
        if (comment_radio_group.getCheckedRadioButtonId() == radio_bad.getId()) {
            commentModel.setComment_grade("差评");
        }
        if (is_showname.isChecked()) {
            commentModel.setCryptonym(1);
        } else {
            commentModel.setCryptonym(0);
        }

        // Whitespace-only text is stored as an empty string; any other text is stored untrimmed.
        if (StringUtils.isEmpty(comment_text.getText().toString().trim())) {
            commentModel.setContent("");
        } else {
            commentModel.setContent(comment_text.getText().toString());
        }

        // Pictures are written only when at least one is held; otherwise the model keeps its
        // earlier picture list.
        if (imgList != null && imgList.size() > 0) {
            commentModel.setPicture(imgList);
        }
        // The button is blocked during the request to stop double submission; both onSuccess and
        // onFail unblock it.
        comment_button.setClickable(false);
        // Edit mode saves through saveComment; any other type posts a new comment through
        // commentEmployer.
        if (type == TYPE_EDIT_COMMENT) {
            BusinessManager.getInstance().getUserBussiness().saveComment(NurseApp.getTOKEN(), commentModel, new BaseListener() {
                @Override
                public void onSuccess(Object obj) {
                    comment_button.setClickable(true);
                    showToast("修改成功");
                    finish();
                }

                @Override
                public void onFail(ResultModel obj) {
                    super.onFail(obj);
                    comment_button.setClickable(true);
                }
            });
        } else {
            BusinessManager.getInstance().getUserBussiness().commentEmployer(NurseApp.getTOKEN(), commentModel, new BaseListener() {
                @Override
                public void onSuccess(Object obj) {
                    comment_button.setClickable(true);
                    showToast("评价成功");
                    finish();
                }

                @Override
                public void onFail(ResultModel obj) {
                    comment_button.setClickable(true);
                    super.onFail(obj);
                }
            });
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as fastjson JSON and read back with fastjson in onRestoreInstanceState.
        outState.putString("commentModel", JSON.toJSONString(commentModel));
        outState.putByte("type", type);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so the restored model and type replace the values
        // taken from the intent.
        super.onRestoreInstanceState(savedInstanceState);
        String data = savedInstanceState.getString("commentModel", null);
        // Gives 0 if the key is absent, which matches neither mode constant.
        type = savedInstanceState.getByte("type");
        if (data != null) {
            commentModel = JSON.parseObject(data, CommentModel.class);
        }
    }
}
