package com.lorrinor.otml.component.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrinor.otml.component.MultipageScrollComponent;

import java.util.List;

/**
 * Vertical list that grows one page of views at a time. A progress view or an error view is kept
 * as the last child. The loading flag stops a second page request while one is still in flight.
 */
public class MultipageLinearContainerView extends LinearLayout {

	private int page = 0;           //mantiene el número de página que se cargó actualmente
	private boolean loading = false;  //si se esta actualmente cargando una página
	private boolean hasMore = true; //si hay más página por cargar
	private boolean isErrorShown = false;
	private boolean isRequestFromError = false;
	private MultipageScrollComponent scrollContainer;
	private View progressView;
	private View errorView;

	/**
	 * These fixed ids let findViewById tell whether the progress or error view is already
	 * attached. No other child should use them.
	 */
	private static final int PROGRESS_ID = 1346;
	private static final int ERROR_ID = 7193;

	private int scrollHeight = 0;
    private boolean isScrollHeightInizialized = false;

	public MultipageLinearContainerView(Context context) {
		super(context);

		//Define orientation
        setOrientation(this.VERTICAL);

		//Define layout parameters
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);

        //set layout
        setBaselineAligned(false);
	}

	public static void setRequestFromError(MultipageLinearContainerView view) {
		view.isRequestFromError = true;
	}


	private void addError() {
		isErrorShown = true;
		View view = findViewById(ERROR_ID);
		if (view == null) {
			addView(this.errorView);
		}
	}

	private void addProgress() {
		View view = findViewById(PROGRESS_ID);
		if (view == null) {
			addView(this.progressView);
		}
	}

	private void removeError() {
		isErrorShown = false;
		View view = findViewById(ERROR_ID);
		if (view != null) {
			removeView(view);
		}
	}


	private void removeProgress() {
		View view = findViewById(PROGRESS_ID);
		if (view != null) {
			removeView(view);
		}
	}

	public void appendPage(List<View> views, boolean hasMore) {
		this.setHasMore(hasMore);
		// page counts the pages appended so far, so the first loadPage call receives 0.
		page++;
		// The progress view is removed before the new views are added so that it ends up last
		// again. It is re-added only while more pages remain.
		removeProgress();
		for(int i=0; i< views.size(); i++){
			addView(views.get(i));
		}

		//Add progress view if necessary

        if (isHasMore()) {
			addProgress();
		}

		//end load
		loading = false;

        // New content changes the measured height, so the cached scroll height has to be computed
        // again.
        isScrollHeightInizialized = false;

        //try append page if necessary
        loadOneMorePageIfNecessary();
	}

	public int getPage() {
		return page;
	}

	public MultipageScrollComponent getScrollContainer() {
		return scrollContainer;
	}

	public int getScrollHeight() {

        if (!isScrollHeightInizialized) {
            isScrollHeightInizialized = true;
            // progressView must be set before this runs, or this line throws. The result is cached
            // until the next appendPage.
            int progressHeight = this.progressView.getHeight();
            int bottomPadding = androidx.activity.h0_2.F(10);
            int height = getMeasuredHeight();
            int statusBarHeight = androidx.activity.h0_2.J();

            scrollHeight = (height - progressHeight) + bottomPadding - statusBarHeight;
        }

        return scrollHeight;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	/**
	 * Verifica si la altura de la página es mayor que el tamaño de la visibilidad de la vista,
	 * y si no lo es, solicita agregar una página más.
	 */
	public void loadOneMorePageIfNecessary() {
        if (this.getScrollContainer() != null) {
            // This cast assumes the scroll container's view is an EnhancedScrollView.
            boolean noScroll = !((EnhancedScrollView) this.getScrollContainer().getView()).canScroll();
            if (noScroll) {
                requestPage();
            }
        }
	}

	public void loadPage(int page)
    {
        // new Handler() binds to the calling thread's Looper, so loadPage must run on a thread
        // that has one.
        Handler handler = new Handler();
        PageLoaderThread t = new PageLoaderThread(this, page, handler);
        t.start();
    }

	/**
	 * Genera la acción de solicitar la carga de una página y solamente será aceptada si no se esta
	 * cargando y si es que hay más páginas disponibles.
	 */
	public void requestPage() {
		//validations: if not is loading yet && (!error || request_from_error)
		if(loading || !hasMore || (isErrorShown && !isRequestFromError)) return;

		//set loading
		loading = true;
		// The retry permission is used up by this one request. While the error view shows, later
		// requests are rejected until the error view is clicked again.
		isRequestFromError = false;

		//Clean error if necessary
		removeError();

		//addProgress
		addProgress();

		loadPage(page);
	}

	public void reset(){
		// This also detaches the progress and error views. They are re-added on the next request
		// or error.
		removeAllViews();
		page = 0;
		loading = false;
		hasMore = true;
		isErrorShown = false;
	}

	public void setErrorView(View errorView) {
		this.errorView = errorView;
		// setErrorView must be called before showErrorView or requestPage, because both touch
		// errorView.
		this.errorView.setId(ERROR_ID);

		//retry the page request when the error view is clicked
		this.errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setRequestFromError(MultipageLinearContainerView.this);
				requestPage();
			}
		});
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setProgressView(View progressView) {
		this.progressView = progressView;
		this.progressView.setId(PROGRESS_ID);
	}

	public void setScrollContainer(MultipageScrollComponent scrollContainer) {
		this.scrollContainer = scrollContainer;
	}

	public void showErrorView() {
        removeProgress();
        addError();
        // Clearing loading here lets a retry from the error view pass the check in requestPage.
        loading = false;
	}
}
