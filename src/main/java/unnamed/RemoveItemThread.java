package unnamed;

/**
 * 翻页时在后台重建列表页的线程
 */
final class RemoveItemThread extends Thread{
    
    /**
     * Runs off the UI thread so the loading animation keeps drawing while the page is rebuilt.
     */
    private PagedListScreen screen;
    
    RemoveItemThread(PagedListScreen screen) {
        this.screen = screen;
    }

    public void run() {
        //remove previous page
        screen.children.removeElement(screen.pageList);


        PagedListScreen.refreshPage(screen);

        //add the rebuilt page to the screen
        screen.addItem(screen.pageList);

        // Always ends the loading screen that loadPage started.
        MainCanvas2.hideLoading();
    }
}
