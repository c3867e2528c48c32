package com.dalmevex.mall.commercialapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.activity.BigPicActivity;
import com.dalmevex.mall.commercialapp.activity.CommentActivity;
import com.dalmevex.mall.commercialapp.activity.EditCommentActivity;
import com.dalmevex.mall.commercialapp.activity.HomeActivity;
import com.dalmevex.mall.commercialapp.activity.OrderInfoActivity;
import com.dalmevex.mall.commercialapp.activity.ReplyCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue "Comments": comment lists, replies, a new comment with pictures, and editing my comment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentsTest extends AppTestBase {

    @Test
    public void bothTabsListTheSeededCommentsPageByPageAndAPictureOpensBig() {
        CommentActivity comments = openComments(logIn());
        RecyclerView about = list(comments, 0);
        assertTrue(waitFor(() -> about.getAdapter().getItemCount() == 10));
        assertEquals("HS202406255037", rowText(about, 0, R.id.order_num));
        assertEquals("服务态度很好，下次还找她", rowText(about, 0, R.id.contexttext));
        assertTrue(waitForReplies());   // the tab asks for page 1 more than once
        about.scrollBy(0, 100000);
        assertTrue(waitFor(() -> about.getAdapter().getItemCount() == 20));

        GridView pictures = row(about, 2).findViewById(R.id.img_comment_list);
        assertEquals(dp(80), pictures.getChildAt(0).getHeight());
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        BigPicActivity big = next(BigPicActivity.class);
        assertEquals("http://api.homeservice.example/uploads/seed-comment-3.png", big.getIntent().getStringExtra("picUrl"));
        assertTrue(waitFor(() -> ((ImageView) big.findViewById(R.id.img)).getDrawable() != null));

        click(comments, R.id.liner_2);
        RecyclerView mine = list(comments, 1);
        assertTrue(waitFor(() -> mine.getAdapter().getItemCount() == 10));
        assertEquals("HS202406235036", rowText(mine, 0, R.id.order_num));
        assertTrue(waitForReplies());
        mine.scrollBy(0, 100000);
        assertTrue(waitFor(() -> mine.getAdapter().getItemCount() == 16));
    }

    @Test
    public void aReplyFromTheListIsSavedAndShownUnderItsCommentOnce() throws Exception {
        CommentActivity comments = openComments(logIn());
        RecyclerView about = list(comments, 0);
        assertTrue(waitFor(() -> about.getAdapter().getItemCount() == 10));
        TextView replyButton = row(about, 0).findViewById(R.id.edit_button);
        assertEquals("回复", replyButton.getText().toString());
        replyButton.performClick();
        ReplyCommentActivity reply = next(ReplyCommentActivity.class);
        type(reply, R.id.contentView, "谢谢您，欢迎再约");
        click(reply, R.id.is_showname);   // 匿名
        click(reply, R.id.submint);
        assertTrue(waitFor(reply::isFinishing));
        assertEquals("回复成功", lastToast());
        assertEquals(1, requests("Comment/commentBack .*\"cryptonym\": \"1\""));

        comeBack(comments);
        assertTrue(waitFor(() -> "谢谢您，欢迎再约".equals(rowText(about, 0, R.id.my_repaly))));
        TextView replied = row(about, 0).findViewById(R.id.edit_button);
        assertEquals("已回复", replied.getText().toString());
        assertFalse(replied.isEnabled());
    }

    @Test
    public void aCommentWithAlbumAndCameraPicturesOnAFinishedOrderIsStored() throws Exception {
        HomeActivity home = logIn();
        click(home, R.id.tab_order);
        click(home, R.id.liner_4);
        RecyclerView rows = home.getSupportFragmentManager().findFragmentByTag("order").getView().findViewById(R.id.list_item);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() > 0 && "HS202406255037".equals(rowText(rows, 0, R.id.order_num))));
        row(rows, 0).findViewById(R.id.comment_button).performClick();
        EditCommentActivity edit = next(EditCommentActivity.class);

        click(edit, R.id.radio_middle);
        type(edit, R.id.comment_text, "雇主很客气");
        click(edit, R.id.is_showname);
        Application app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "album.jpg");
        jpeg(new FileOutputStream(picked));
        choosePicture(edit, R.id.check_choose_photo);
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choosePicture(edit, R.id.check_take_photo);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        jpeg(app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        GridView grid = edit.findViewById(R.id.img_comment);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(waitFor(() -> grid.getChildCount() == 3));
        for (int i = 0; i < 3; i++) assertEquals(dp(80), grid.getChildAt(i).getHeight());   // pictures and the add cell
        click(edit, R.id.comment_button);
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("评价成功", lastToast());

        comeBack(home);
        assertTrue(waitFor(() -> "已评价".equals(rowText(rows, 0, R.id.comment_button))));
        assertFalse(row(rows, 0).findViewById(R.id.comment_button).isEnabled());
        click(home, R.id.tab_home);
        CommentActivity comments = openComments(home);
        click(comments, R.id.liner_2);
        RecyclerView mine = list(comments, 1);
        assertTrue(waitFor(() -> mine.getAdapter().getItemCount() > 0 && "HS202406255037".equals(rowText(mine, 0, R.id.order_num))));
        assertEquals("中评", rowText(mine, 0, R.id.comment_text));
        assertEquals("雇主很客气", rowText(mine, 0, R.id.contexttext));
        assertTrue(((CheckBox) row(mine, 0).findViewById(R.id.is_showname)).isChecked());
        assertEquals(2, ((GridView) row(mine, 0).findViewById(R.id.img_comment_list)).getAdapter().getCount());
    }

    @Test
    public void myCommentOpensFilledLosesItsServerPictureAndSavesTheChange() {
        CommentActivity comments = openComments(logIn());
        click(comments, R.id.liner_2);
        RecyclerView mine = list(comments, 1);
        assertTrue(waitFor(() -> mine.getAdapter().getItemCount() == 10));
        assertEquals("HS202406215035", rowText(mine, 1, R.id.order_num));
        row(mine, 1).findViewById(R.id.edit_button).performClick();
        EditCommentActivity edit = next(EditCommentActivity.class);
        assertTrue(((RadioButton) edit.findViewById(R.id.radio_bad)).isChecked());
        assertEquals("要求比较多，但都讲道理", text(edit, R.id.comment_text));
        assertEquals("修改评价", text(edit, R.id.comment_button));
        GridView grid = edit.findViewById(R.id.img_comment);
        assertEquals(2, grid.getAdapter().getCount());

        // Its one picture is stored at an https address; the server is told of the delete.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_btn).performClick();
        assertTrue(waitFor(() -> "删除成功".equals(lastToast())));
        assertEquals(1, grid.getAdapter().getCount());
        click(edit, R.id.radio_middle);
        type(edit, R.id.comment_text, "沟通之后好多了");
        click(edit, R.id.comment_button);
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("修改成功", lastToast());

        comeBack(comments);
        assertTrue(waitFor(() -> "沟通之后好多了".equals(rowText(mine, 1, R.id.contexttext))));
        assertEquals("中评", rowText(mine, 1, R.id.comment_text));
        assertEquals(View.GONE, row(mine, 1).findViewById(R.id.img_liner).getVisibility());
    }

    @Test
    public void aSecondCommentOnTheSameOrderIsRefusedAndTheDetailStopsOffering() {
        HomeActivity home = logIn();
        click(home, R.id.tab_order);
        click(home, R.id.liner_4);
        RecyclerView rows = home.getSupportFragmentManager().findFragmentByTag("order").getView().findViewById(R.id.list_item);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() > 1 && "HS202406235036".equals(rowText(rows, 1, R.id.order_num))));
        assertEquals("已评价", rowText(rows, 1, R.id.comment_button));
        row(rows, 0).performClick();
        OrderInfoActivity detail = next(OrderInfoActivity.class);
        // The layout already says 评价雇主: the button shows once the order's detail has come.
        assertTrue(waitFor(() -> detail.findViewById(R.id.comment_button).getVisibility() == View.VISIBLE));
        assertEquals("评价雇主", text(detail, R.id.comment_button));
        click(detail, R.id.comment_button);
        click(detail, R.id.comment_button);
        EditCommentActivity first = next(EditCommentActivity.class);
        EditCommentActivity second = next(EditCommentActivity.class);
        click(first, R.id.comment_button);
        assertTrue(waitFor(first::isFinishing));
        click(second, R.id.comment_button);
        assertTrue(waitFor(() -> "该订单已评价".equals(lastToast())));
        assertFalse(second.isFinishing());

        comeBack(detail);
        assertTrue(waitFor(() -> "已评价".equals(text(detail, R.id.comment_button))));
        assertFalse(detail.findViewById(R.id.comment_button).isEnabled());
    }

    @Test
    public void anEmptyReplyIsRefusedAndTheScreenKeepsIt() {
        CommentActivity comments = openComments(logIn());
        RecyclerView about = list(comments, 0);
        assertTrue(waitFor(() -> about.getAdapter().getItemCount() == 10));
        row(about, 0).findViewById(R.id.edit_button).performClick();
        ReplyCommentActivity reply = next(ReplyCommentActivity.class);
        type(reply, R.id.contentView, "  ");
        click(reply, R.id.submint);
        assertTrue(waitFor(() -> "请输入回复内容".equals(lastToast())));
        assertFalse(reply.isFinishing());
        assertTrue(reply.findViewById(R.id.submint).isClickable());
    }

    // ---- helpers of this tests

    private static CommentActivity openComments(HomeActivity home) {
        click(home, R.id.linear_eva);
        return next(CommentActivity.class);
    }

    private static RecyclerView list(CommentActivity comments, int tab) {
        return comments.findViewById(R.id.view_page).findViewWithTag("id_" + tab).findViewById(R.id.list_item);
    }

    private static int dp(int dp) {
        return Math.round(dp * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Taps the grid's add cell and, in the chooser that opens, album or camera. */
    private static void choosePicture(EditCommentActivity edit, int way) {
        GridView grid = edit.findViewById(R.id.img_comment);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(way).performClick();
    }

    /** Writes a small real JPEG, as the album or the camera hands back. */
    private static void jpeg(OutputStream out) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        try (OutputStream o = out) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

}
