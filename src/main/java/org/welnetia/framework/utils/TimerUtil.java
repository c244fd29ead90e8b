/*
 * Builds timers out of scene2d actions. Each helper wraps a Runnable in delay, repeat or sequence
 * actions and attaches the result to a Stage: the GameManager stage, unless one is passed in. The
 * timer then advances with that stage's act calls, and the helper records it in a shared static
 * list. The returned Action is the handle for scheduleStop, which drops it from the list and
 * removes it from the stage root. One-shot and counted timers remove themselves from the list when
 * they finish, while forever timers stay until stopped.
 */
package org.welnetia.framework.utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;

import org.welnetia.framework.GameManager;

public class TimerUtil {

    /**
     * Holds the actions scheduled here that have not finished or been stopped; scheduleStopAll
     * walks it.
     */
    private static Array<Action> timerArray = new Array<Action>();

    /**
     * Runs runnable once after delay seconds; a null runnable still yields a timer that only
     * clears its own list entry.
     */
    public static Action delayCallback(float delay, final Runnable runnable) {
        Stage stage = GameManager.getStage();
        final DelayAction action = Actions.delay(delay);
        RunnableAction run = new RunnableAction();
        action.setAction(run);
        run.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
                // Identity comparison drops exactly this action's entry once it has fired.
                timerArray.removeValue(action, true);
            }
        });
        stage.addAction(action);
        timerArray.add(action);
        return action;
    }

    /**
     * Same as the previous overload, but on the given stage.
     */
    public static Action delayCallback(float delay, final Runnable runnable, Stage stage) {
        final DelayAction action = Actions.delay(delay);
        RunnableAction run = new RunnableAction();
        action.setAction(run);
        run.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
                timerArray.removeValue(action, true);
            }
        });
        stage.addAction(action);
        timerArray.add(action);
        return action;
    }

    /**
     * Calls runnable every time seconds, the first call after one full interval, until stopped.
     */
    public static Action scheduleRepert(float time, final Runnable runnable) {
        RepeatAction action = Actions.forever(Actions.delay(time, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        })));
        GameManager.getStage().addAction(action);
        timerArray.add(action);
        return action;
    }

    /**
     * Calls runnable timers times, time seconds apart, then a final step removes the sequence from
     * the list. With runNow it also runs once immediately; e.g. time 1, timers 3 and runNow give
     * calls at 0, 1, 2 and 3 seconds.
     */
    public static Action scheduleRepertTimes(float time, int timers, final Runnable runnable, boolean runNow) {
        if (runNow) {
            runnable.run();
        }
        final DelayAction action = Actions.delay(time);
        RunnableAction runAction = new RunnableAction();
        action.setAction(runAction);
        runAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        // The sequence, not the inner delay, is recorded and returned, so scheduleStop needs this
        // value.
        final SequenceAction sequenceAction = Actions.sequence(Actions.repeat(timers, action));
        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                timerArray.removeValue(sequenceAction, true);
            }
        }));
        GameManager.getStage().addAction(sequenceAction);
        timerArray.add(sequenceAction);
        return sequenceAction;
    }

    public static Action scheduleRepert(float time, final Runnable runnable, Stage stage) {
        RepeatAction action = Actions.forever(Actions.delay(time, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        })));
        stage.addAction(action);
        timerArray.add(action);
        return action;
    }

    /**
     * runNow fires runnable synchronously before the first interval, then delegates to the
     * repeating overload.
     */
    public static Action scheduleRepert(float time, Runnable runnable, boolean runNow) {
        if (runNow && runnable != null) {
            runnable.run();
        }
        return scheduleRepert(time, runnable);
    }

    public static Action scheduleRepert(float time, Runnable runnable, boolean runNow, Stage stage) {
        if (runNow && runnable != null) {
            runnable.run();
        }
        return scheduleRepert(time, runnable, stage);
    }

    /**
     * First call after firstDelay, then every time seconds; e.g. firstDelay 0.5 and time 2 call at
     * 0.5, 2.5 and 4.5 seconds.
     */
    public static Action scheduleRepert(float time, final Runnable runnable, float firstDelay) {
        SequenceAction action = Actions.sequence(Actions.delay(firstDelay, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        })), Actions.forever(Actions.delay(time, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }))));
        GameManager.getStage().addAction(action);
        timerArray.add(action);
        return action;
    }

    /**
     * Null is ignored; removal targets the stage root, where Stage.addAction places actions.
     */
    public static void scheduleStop(Action callBack) {
        if (callBack != null) {
            timerArray.removeValue(callBack, true);
            GameManager.getStage().getRoot().removeAction(callBack);
        }
    }

    public static void scheduleStop(Action callBack, Stage stage) {
        if (callBack != null) {
            timerArray.removeValue(callBack, true);
            stage.getRoot().removeAction(callBack);
        }
    }

    public static void scheduleStopAll() {
        if (timerArray.size > 0) {
            // Walks backward so that removing entries does not shift the indices still to be
            // visited.
            for (int i = timerArray.size - 1; i >= 0; i--) {
                Action action = timerArray.get(i);
                if (action != null) {
                    timerArray.removeValue(action, true);
                    GameManager.getStage().getRoot().removeAction(action);
                }
            }
        }
    }
}
