/*
 * On pull-to-refresh, replaces the fragment's loadTask with a new RingtoneLoadTask and runs it,
 * since an AsyncTask can execute only once.
 */
package app.ringtone.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final AudioListFragment fragment;

    public RefreshListener(AudioListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadTask = fragment.new RingtoneLoadTask(fragment.getActivity());
        fragment.loadTask.execute();
    }
}
