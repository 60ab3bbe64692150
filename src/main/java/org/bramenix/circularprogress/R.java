package org.bramenix.circularprogress;

public final class R {
	public static final class array {
		public static final int circular_default_color_sequence = 2131623938;
	}

	public static final class attr {
		public static final int circular_angleAnimationDurationMillis = 2130772214;
		public static final int circular_borderWidth = 2130772211;
		public static final int circular_colorSequence = 2130772212;
		public static final int circular_minSweepAngle = 2130772215;
		public static final int circular_sweepAnimationDurationMillis = 2130772213;
	}

	public static final class color {
		public static final int circular_blue = 2131558515;
		public static final int circular_green = 2131558516;
		public static final int circular_red = 2131558517;
		public static final int circular_yellow = 2131558518;
	}

	public static final class dimen {
		public static final int circular_default_border_width = 2131296409;
	}

	public static final class integer {
		public static final int circular_default_angleAnimationDurationMillis = 2131492876;
		public static final int circular_default_miniSweepAngle = 2131492877;
		public static final int circular_default_sweepAnimationDuration = 2131492878;
	}

	public static final class styleable {
		public static final int CircularProgressView_circular_angleAnimationDurationMillis = 3;
		public static final int CircularProgressView_circular_borderWidth = 0;
		public static final int CircularProgressView_circular_colorSequence = 1;
		public static final int CircularProgressView_circular_minSweepAngle = 4;
		public static final int CircularProgressView_circular_sweepAnimationDurationMillis = 2;
		public static final int[] CircularProgressView = {2130772211,
				2130772212, 2130772213, 2130772214, 2130772215};
	}
}
