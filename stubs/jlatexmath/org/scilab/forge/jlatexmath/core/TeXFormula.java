// Stand-in for jlatexmath-android's TeXFormula (org.scilab.forge.jlatexmath.core; the Android port is not
// served). There is no TeX typesetting engine here: the icon shows the formula's source text as it is,
// at the given size, wrapped at the given width (in pixels; the units and style arguments are kept as given).
package org.scilab.forge.jlatexmath.core;

public class TeXFormula {
    private final String source;

    private TeXFormula(String source) {
        this.source = source == null ? "" : source;
    }

    public static TeXFormula getPartialTeXFormula(String formula) {
        return new TeXFormula(formula);
    }

    public class TeXIconBuilder {
        private int style;
        private float size;
        private int widthUnit;
        private float width;
        private int align;
        private boolean isMaxWidth;
        private int interLineUnit;
        private float interLineSpacing;

        public TeXIconBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        public TeXIconBuilder setSize(float size) {
            this.size = size;
            return this;
        }

        public TeXIconBuilder setWidth(int widthUnit, float width, int align) {
            this.widthUnit = widthUnit;
            this.width = width;
            this.align = align;
            return this;
        }

        public TeXIconBuilder setIsMaxWidth(boolean isMaxWidth) {
            this.isMaxWidth = isMaxWidth;
            return this;
        }

        public TeXIconBuilder setInterLineSpacing(int interLineUnit, float interLineSpacing) {
            this.interLineUnit = interLineUnit;
            this.interLineSpacing = interLineSpacing;
            return this;
        }

        public TeXIcon build() {
            return new TeXIcon(source, size, width, interLineSpacing);
        }
    }
}
