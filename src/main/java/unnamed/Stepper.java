package unnamed;

public final class Stepper {
    /** Moves current toward target by roughly 1/stepFactor of the remaining distance, at least one unit. */
    public static final int stepToward(int current, int target, int stepFactor) {
        int step;
        if(target == current) {
            return current;
        }
        if(target > current) {
            // Adding stepFactor before dividing makes the step (distance/f) + 1 rounded down. For
            // example, 10 remaining with factor 3 gives 13/3 = 4, and 1 remaining gives 4/3 = 1,
            // so it never stalls short of the target; with factor 1 it is held to the distance.
            step = target - current + stepFactor;
            step = Math.min(step / stepFactor, target - current);
        } else {
            step = (current - target) + stepFactor;
            step = Math.min(step / stepFactor, current - target);
            step *= -1;
        }
        if(step == 0 && target != current) {
            // This guard is a fallback for a step that comes out as zero.
            step = current > target ? -1 : 1;
        }
        return current + step;
    }
}
