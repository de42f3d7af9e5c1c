package unnamed;

/**
 * 玩家动态: the movements of the player whose page is open (AvatarState.account).
 */
final class ConfigLoader extends PortalScreen {

	public ConfigLoader() {
		// Only the first page of ten is fetched. AvatarState.account must be set before this
		// screen is built.
		super(MainCanvas2.getUserMovementList(AvatarState.account, 1, 10));
	}
}
