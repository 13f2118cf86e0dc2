/*
 * Inflates a comment panel with a list, an input box, a close icon and a send text. Close and send
 * taps go to one CommentViewListener and are ignored until setCommentViewListener is called.
 * Callers feed comments through setData, show messages through setError and can empty the input
 * with clearText. The adapter is created on the first setData and reused on every later call.
 */
package com.valtatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.sdk.util.ScreenUtil;
import com.valtatix.R;
import com.valtatix.adapter.CommentAdapter;
import com.valtatix.model.Comment;

import java.util.List;

public class CommentView extends FrameLayout {
    private CommentViewListener commentViewListener;
    ListView lvComment;
    TextView tvComment;
    TextView tvCommentNum;
    ImageView imgClose;
    CommentAdapter adapter;
    EditText etContent;
    TextView tvNull;
    public CommentView(Context context) {
        super( context );
        init( context );
    }

    public CommentView(Context context, AttributeSet attrs) {
        super( context, attrs );
        init( context );
    }

    private void init(Context context) {
        LayoutInflater.from( context ).inflate( R.layout.dialog_comment, this );
        tvComment = (TextView) findViewById( R.id.tv_comment );
        tvCommentNum = (TextView) findViewById( R.id.tv_comment_num );
        imgClose = (ImageView) findViewById( R.id.img_close );
        lvComment = (ListView) findViewById( R.id.lv_comment );
        etContent = (EditText) findViewById( R.id.et_content );
        tvNull = (TextView) findViewById( R.id.tv_null );
        imgClose.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentViewListener != null)
                    commentViewListener.close();
            }
        } );
        // Passes the raw input text, possibly empty, to the listener. The view does not clear the
        // box itself, so clearing is left to clearText.
        tvComment.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentViewListener != null)
                    commentViewListener.comment( etContent.getText().toString() );
            }
        } );
        // Tapping any comment row hides the soft keyboard attached to the input.
        lvComment.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScreenUtil.hideInput( getContext(), etContent );
            }
        } );
    }

    /**
     * The first call creates the CommentAdapter and binds it to the list; later calls hand the new
     * list to that same adapter. A null items is passed on to the adapter as well.
     */
    public void setData(List<Comment> items) {
        if (adapter == null) {
            adapter = new CommentAdapter( getContext(), items );
            lvComment.setAdapter( adapter );
        } else {
            adapter.setData( items );
        }
        // Hides the placeholder first, so an earlier error or empty message does not linger once
        // comments arrive.
        tvNull.setVisibility( GONE );
        // The count label changes only for a non-empty list; for null or empty it keeps its
        // previous text while the placeholder shows.
        if (items != null && items.size() > 0) {
            tvCommentNum.setText( "评论 " + items.size() );
        } else {
            tvNull.setVisibility( VISIBLE );
            tvNull.setText( "还没有评论呢，发表个评论吧~" );
        }
    }

    /**
     * Shows errMsg in the same text view used for the empty placeholder, leaving the list and
     * count as they are.
     */
    public void setError(String errMsg) {
        tvNull.setVisibility( VISIBLE );
        tvNull.setText( errMsg );
    }

    /**
     * Empties only the input box; the list, count and placeholder are untouched.
     */
    public void clearText() {
        etContent.setText( "" );
    }

    public void setCommentViewListener(CommentViewListener listener) {
        this.commentViewListener = listener;
    }

    /**
     * close fires from the close icon, and comment fires from the send text with the current
     * input.
     */
    public interface CommentViewListener {
        void close();

        void comment(String commentContent);
    }

    /**
     * Click handler that hides the soft keyboard for etContent.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ScreenUtil.hideInput( getContext(), etContent );
        }
    };
}
