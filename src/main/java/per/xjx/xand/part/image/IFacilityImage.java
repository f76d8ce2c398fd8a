/*
 * Defines image loading from a URL into an ImageView. Option can carry a fallback resource, a
 * corner radius and a circle flag.
 */
package per.xjx.xand.part.image;

import android.widget.ImageView;

public interface IFacilityImage {
    public void loadImage(final ImageView view, final String url, Option option);

    public void loadImage(final ImageView view, final String url);

    public class Option{
        /**
         * Stays 0 until set, as do cornerRadius and displayCircle (false).
         */
        private int failImageResource;
        private int cornerRadius;
        private boolean displayCircle;

        public int getFailImageResource() {
            return failImageResource;
        }

        public void setFailImageResource(int failImageResource) {
            this.failImageResource = failImageResource;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public boolean isDisplayCircle() {
            return displayCircle;
        }

        /**
         * Only this setter returns the Option, so it alone can be chained.
         */
        public Option setDisplayCircle(boolean displayCircle) {
            this.displayCircle = displayCircle;
            return this;
        }
    }
}
