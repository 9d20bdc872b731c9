package com.lorvotor.mobile.controls;

/**
 * Keeps at most one cached result per path. The status of that result decides whether a new
 * request fetches, replays or is ignored.
 */
public class ImageLoader {
	/**
     * A test image
     */
    public String testUrl;

    /**
     * A test set of images
     */
    public List__1<String> testImages;

    /**
     * The cache of returned image loads
     */
    public Dictionary__2<String, ImageLoadResult> cache;

    /**
     * occurs when image load is completed
     */
    public ImageLoadEventHandler loadCompleted;

    public ImageLoader()
    {
        this.testUrl = "https://images.example/x/img/flags/png/S/3/USA.png";
        this.testImages = new Object()
		{
			public List__1<String> invoke()
			{
				List__1<String> temp1 = new List__1<String>(new TypeInfo(String.class));

                temp1.add("https://images.example/x/img/flags/USA.png");
                temp1.add("https://images.example/x/img/flags/CHN.png");
                temp1.add("https://images.example/x/img/flags/MEX.png");
                temp1.add("https://images.example/x/img/flags/FRA.png");
                temp1.add("https://images.example/x/img/flags/BROKEN.png");
                return temp1;
			}
		}
		.invoke();

        this.cache = new Dictionary__2<String, ImageLoadResult>(new TypeInfo(String.class), new TypeInfo(ImageLoadResult.class));

        this.loadCompleted = null;
    }

    /**
     * for testing
     */
    public void test()
    {
        this.request(this.testUrl);
    }

    /**
     * request the image to be loaded
     * @param path
     */
    public void request(String path)
    {
        if (this.cache.containsKey(path))
        {
            ImageLoadResult item = this.cache.getItem(path);
            // FAILED and COMPLETED results are replayed to loadCompleted from the cache, right
            // away and without another fetch.
            if (item.getStatus() == ImageLoadStatus.FAILED)
            {
                // error!
                this.raiseLoadCompleted(path, item);
                return;
            }
            else if (item.getStatus() == ImageLoadStatus.COMPLETED)
            {
                // already completed
                this.raiseLoadCompleted(path, item);
                return;
            }
            else if (item.getStatus() == ImageLoadStatus.CANCELED || item.getStatus() == ImageLoadStatus.UNKNOWN)
            {
                // request got cancelled or there may have been an error
                // -- re-request it
                this.cache.removeKey(path);
            }
            else
            {
                // request is currently in progress so no need to do anything
                return;
            }
        }
        // else if item is new -- or we deleted it above -- create a new request
        if (!this.cache.containsKey(path))
        {
            // The entry is cached as LOADING before fetch runs, so repeat requests for the path
            // return early until its status changes.
            ImageLoadResult result = new ImageLoadResult();
            result.setPath(path);
            result.setStatus(ImageLoadStatus.LOADING);

            // Nothing in this class moves the entry out of LOADING. Until whatever runs in fetch
            // updates it, later requests for this path do nothing.
            this.cache.add(path, result);

            // start the fetch mechanism
            this.fetch(path);
        }
    }

    /**
     * performs the actual fetch; does nothing by default
     * @param path
     */
    public void fetch(String path)
    {
        // your implementation goes here
    }

    /**
     * enables canceling a specific image request
     * @param path
     */
    public void cancel(String path)
    {
        // Canceling a path never requested leaves a CANCELED entry, so a later request removes it
        // and fetches anew.
        if (!this.cache.containsKey(path))
        {
            // item has not yet been requested -- log that it was canceled due to user action
            ImageLoadResult result = new ImageLoadResult();
            result.setPath(path);
            this.cache.add(path, result);
        }
        // get the item out of the cache and set its status to canceled
        this.cache.getItem(path).setStatus(ImageLoadStatus.CANCELED);
    }

    /**
     * clears all resources and start fresh
     */
    public void clear()
    {
        // Drops every entry, LOADING ones included, so the next request for any path fetches
        // again.
        this.cache.clear();
    }

    /**
     * raise the loadCompleted event
     * @param path
     * @param result
     */
    public void raiseLoadCompleted(String path, ImageLoadResult result)
    {
        // With no handler set the result is dropped; nothing is queued for a handler set later.
        if (this.getLoadCompleted() != null)
        {
            ImageLoadEventArgs args = new ImageLoadEventArgs(result);
            this.getLoadCompleted().invoke(this, args);
        }
    }

    public void setLoadCompleted(ImageLoadEventHandler value)
    {
        this.loadCompleted = value;
    }

    public ImageLoadEventHandler getLoadCompleted()
    {
        return this.loadCompleted;
    }
}
