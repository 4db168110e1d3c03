/*
 * Helpers for the screen scripts, which run in the activity's WebView. The activity is the
 * "OTML" bridge: OTML.doActionFromJS takes one action as JSON and runs it on the UI thread.
 * The app calls back into a script with the OTML action "js", which runs name(data).
 */
function otmlSend(action) {
    OTML.doActionFromJS(JSON.stringify(action));
}
