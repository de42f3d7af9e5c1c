/*
 * Fetches the friend leaderboard into FriendManager.friends only when it is null, and drops the
 * first entry whose uid matches the current user. It then refreshes the owner and swaps oldPanel
 * for newPanel in its children. The new panel gets focus and the owner as listener before the
 * loading indicator is hidden. A null fetch leaves the list null, so the next run fetches again.
 */
package unnamed;

final class LoadFriendsThread extends java.lang.Thread
{

	public final void run()
	{
		if(FriendManager.friends == null)
		{
			FriendManager.friends = MainCanvas2.getFriendLeaderboard();
			System.out.println(".................1");
			if(FriendManager.friends != null)
			{
				int i = 0;
				for(int j = FriendManager.friends.size(); i < j; i++)
					if(((ScoreRecord)FriendManager.friends.elementAt(i)).uid.equals(MainCanvas2.currentUser.uid))
					{
						FriendManager.friends.removeElementAt(i);
						break;
					}
			}
			System.out.println(".................2");
		}
		owner.refresh();
		owner.children.removeElement(owner.oldPanel);
		owner.children.addElement(owner.newPanel);
		owner.newPanel.focused = true;
		owner.oldPanel.focused = false;
		owner.newPanel.listener = owner;
		owner.newPanel.activate();
		MainCanvas2.hideLoading();
	}

	LoadFriendsThread(FriendManager owner)
	{
		this.owner = owner;
	}

	private FriendManager owner;
}
