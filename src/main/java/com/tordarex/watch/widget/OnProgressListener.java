/*
 * Package-private callback with integer progress hooks, one for updates and one for completion.
 */
package com.tordarex.watch.widget;

interface OnProgressListener {

    void onProgress(int progress);
    
    void onComplete(int progress);
}
