/*
 * Broadcasts game events from one shared instance to every registered FragmentInterface.
 * Registration changes take the write lock, and each notify method copies the list under the read
 * lock and then calls observers outside it, so an observer that registers or unregisters inside a
 * callback does not wait on the lock, and the change applies from the next notification. Two
 * notify methods reach only observers that also implement GripMonkeyInterface or KingInterface.
 */
package com.lanvevio.livebase.modules.mainpage.game.common;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.GripMonkeyEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;
import com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.presenter.GripMonkeyInterface;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingSupportUpdateEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter.KingInterface;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GameSubject {

    /**
     * Guards mObservers: snapshot reads share the lock, while register and unregister hold it
     * exclusively.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private Vector<FragmentInterface> mObservers = new Vector<FragmentInterface>();
    private static GameSubject INSTANCE = null;

    private GameSubject() {}

    /**
     * 注册实现了obsever接口的类到观察者列表中
     * */
    public void register(FragmentInterface obs) {
        lock.writeLock().lock();
        // Registering the same observer twice keeps one entry, so it is notified once per event.
        if(!mObservers.contains(obs)) {
            mObservers.addElement(obs);
        }
        lock.writeLock().unlock();
    }

    /**
     * 解除注册
     */
    public void unregister(FragmentInterface obs){
        lock.writeLock().lock();
        // Removing an observer that was never registered leaves the list unchanged.
        mObservers.remove(obs);
        lock.writeLock().unlock();
    }

    /**
     * 获取基本观察者的实例（单例创建）
     * */
    public static GameSubject getInstance(){
        if(INSTANCE == null) {
            synchronized (GameSubject.class){
                if(INSTANCE == null)
                    INSTANCE = new GameSubject();
            }
        }
        return INSTANCE;
    }

    /**
     * Returns a copy of the observer list taken under the read lock; with no observers the array
     * is empty, so the notify loops do nothing.
     */
    private FragmentInterface[] snapshotObservers() {
        lock.readLock().lock();
        try {
            return mObservers.toArray(new FragmentInterface[0]);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void notifyCoinKind(final int coinKind) {
        for(FragmentInterface obs: snapshotObservers()){
            obs.setCoinKind(coinKind);
        }
    }

    /**
     * 通知观察者
     * */
    public void notifyObservers(LiveBundle bundle) {
        for(FragmentInterface obj : snapshotObservers()){
            obj.update(bundle);
        }
    }

    public void notifyGameStateChange(String currentGameId) {
        for(FragmentInterface obj : snapshotObservers()){
            obj.gameStateChange(currentGameId);
        }
    }

    public void notifyMonkeyShowDuringTimeChange(List<GripMonkeyEntity.MoneyListBean> data) {
        for(FragmentInterface obj : snapshotObservers()){
            if(obj instanceof GripMonkeyInterface) {
                ((GripMonkeyInterface)obj).onMonkeyShowDuringTimeChange(data);
            }
        }
    }

    public void notifyKingTotalCoin(List<KingSupportUpdateEntity> totalCoin) {
        for(FragmentInterface obj : snapshotObservers()){
            if(obj instanceof KingInterface) {
                ((KingInterface)obj).updateTotalCoin(totalCoin);
            }
        }
    }
}
