package androidx.room;

import androidx.activity.h0_2;

import app.mobiletoken.SyncResponseCallback;

import com.jalrevel.mobiletoken.network.response.SyncResponse;

import events.PendingPost;

import sync.CompletionCallback;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.BaseToken;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.TagNode;

import java.util.ArrayDeque;
import java.util.HashMap;

import y8.SpanStyleFactory;

/**
 * A queue of pending event posts, taken in arrival order. Built with a sync callback it is instead
 * the end of the challenge acknowledgement after a sync. With tag handlers registered (h) it is the
 * HTML renderer (HtmlSpanner's role): d renders a cleaned HTML tree to styled text.
 */
public final class n_2 implements CompletionCallback {
    /**
     * Guarded by this instance's monitor, because a and f are synchronized.
     */
    private final ArrayDeque<PendingPost> queue = new ArrayDeque<PendingPost>();
    private SyncResponseCallback syncCallback;
    private SyncResponse syncResponse;

    public n_2() {
    }

    /**
     * The boolean is not stored.
     */
    public n_2(SyncResponseCallback callback, SyncResponse response, boolean unusedFlag) {
        this.syncCallback = callback;
        this.syncResponse = response;
    }

    /** The sync itself succeeded either way: the trace records how the acknowledgement went. */
    @Override
    public void onComplete() {
        syncCallback.traceEvent.setInfoDescription("ack_challenges_ok");
        syncCallback.handleSuccess(syncResponse);
    }

    @Override
    public void onFailure(Exception e) {
        syncCallback.traceEvent.setInfoDescription("ack_challenges_ko");
        // A second description follows the ko marker, made from the exception.
        syncCallback.traceEvent.setInfoDescription(h0_2.M(e));
        syncCallback.handleSuccess(syncResponse);
    }

    public synchronized void a(PendingPost pendingPost) {
        queue.add(pendingPost);
    }

    /**
     * The oldest pending post, or null when none waits.
     */
    public synchronized PendingPost f() {
        return queue.poll();
    }

    /** Handlers by tag name, for the HTML renderer role. */
    public HashMap<String, TagNodeHandler> b = new HashMap<>();

    public SpanStyleFactory c;

    public void h(String tag, TagNodeHandler handler) {
        b.put(tag, handler);
        // The handler gets a back reference to this renderer; registering a tag again replaces its
        // earlier handler.
        handler.spanner = this;
    }

    /**
     * Appends the text of the tree with each tag's handler applied to what its children rendered;
     * whitespace collapses as in HTML.
     */
    public void d(SpannableStringBuilder builder, TagNode node) {
        render(builder, node, false);
        // Trailing whitespace is trimmed once after the whole tree; for example, "a b \n" ends as
        // "a b".
        while (builder.length() > 0 && Character.isWhitespace(builder.charAt(builder.length() - 1))) {
            builder.delete(builder.length() - 1, builder.length());
        }
    }

    private void render(SpannableStringBuilder builder, TagNode node, boolean keepWhitespace) {
        TagNodeHandler handler = b.get(node.getName());
        // Whitespace is kept inside any handler that renders content and in all of its
        // descendants.
        boolean keep = keepWhitespace || (handler != null && handler.rendersContent());
        if (handler != null) {
            handler.beforeChildren(node, builder);
        }
        // Taken after beforeChildren, so the handler's range covers only what the children render.
        int start = builder.length();
        for (BaseToken child : node.getAllChildren()) {
            if (child instanceof ContentNode) {
                String text = ((ContentNode) child).getContent();
                if (!keep) {
                    // Runs of whitespace become one space; for example, "a\n  b" gives "a b".
                    text = text.replaceAll("\\s+", " ");
                    // A leading space is dropped at the start of the output or after whitespace,
                    // so words get one space between them.
                    if (text.startsWith(" ") && (builder.length() == 0 || Character.isWhitespace(builder.charAt(builder.length() - 1)))) {
                        text = text.substring(1);
                    }
                }
                builder.append(text);
            } else if (child instanceof TagNode) {
                render(builder, (TagNode) child, keep);
            }
        }
        if (handler != null) {
            // The handler runs after the children, over the range [start, end) that they filled.
            handler.handleTagNode(node, builder, start, builder.length());
        }
    }
}
