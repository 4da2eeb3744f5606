/*
 * Hook that ProgressInsideSkin.update calls on every update, when one is set.
 */
package game.ui.skin;

public interface ProgressUpdate {
	
	public void update();

}
