/*
 * Builds one DAO for each of three entity types, registers each against its entity class, and
 * hands them out through getters. The constructor clones each shared config before giving it an
 * identity scope, so the scope set up here belongs to this session's copy and not to the map
 * entry. clear() empties those three identity scopes.
 */
package base.cn.com.taojibao.greendao;

import android.database.sqlite.SQLiteDatabase;

import base.cn.com.taojibao.greendao.bean.Category;
import base.cn.com.taojibao.greendao.bean.Message;
import base.cn.com.taojibao.greendao.bean.memberInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig memberInfoDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig categoryDaoConfig;

    private final memberInfoDao memberInfoDao;
    private final MessageDao messageDao;
    private final CategoryDao categoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each of the three DAO classes needs an entry in the map; a missing one makes get return
        // null, and the clone call then throws.
        memberInfoDaoConfig = daoConfigMap.get(base.cn.com.taojibao.greendao.memberInfoDao.class).clone();
        memberInfoDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        // The DAOs are created only after their configs have identity scopes, so each DAO works
        // with the scoped copy.
        memberInfoDao = new memberInfoDao(memberInfoDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);

        // Registering ties each entity class to its DAO, so the session's generic operations can
        // find the right DAO for an object.
        registerDao(memberInfo.class, memberInfoDao);
        registerDao(Message.class, messageDao);
        registerDao(Category.class, categoryDao);
    }
    
    /**
     * Only the in-memory entity caches are dropped; rows in the database stay as they are.
     */
    public void clear() {
        memberInfoDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
    }

    public memberInfoDao getMemberInfoDao() {
        return memberInfoDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

}
