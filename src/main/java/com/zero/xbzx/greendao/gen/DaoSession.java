/*
 * Builds one set of greenDAO data-access objects over a single Database, one for each of 32 entity
 * types, and can empty their in-memory caches on demand. The constructor works in three phases.
 * First it takes each DAO's configuration from a shared map, copies it and attaches an identity
 * scope of the requested type. Then it builds each DAO on its copy, with a reference back to this
 * session. Last, it registers every DAO under its entity class with the AbstractDaoSession base,
 * so the base's generic entity operations can find it. The copied configs are the shared state:
 * the DAOs work through them, and clear() empties the caches through them.
 */
package com.zero.xbzx.greendao.gen;

import com.zero.xbzx.api.activity.mode.OrgInfo;
import com.zero.xbzx.api.activity.mode.StudentInteractMessageCount;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupDetail;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.activity.mode.StudyIdMessage;
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical;
import com.zero.xbzx.api.chat.model.Assistantship;
import com.zero.xbzx.api.chat.model.IMDataSyncState;
import com.zero.xbzx.api.chat.model.UnSendMessageInfo;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.CardInfo;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.api.chat.model.entities.VideoPlayRecord;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.UnReadActionMessage;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.api.user.model.AoAuthentication;
import com.zero.xbzx.api.user.model.AoTeacherCertification;
import com.zero.xbzx.api.user.model.AvatarInfo;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.common.push.data.entity.PushMessageInfo;
import com.zero.xbzx.config.TaskInfo;
import com.zero.xbzx.module.pojo.ItemEntry;
import com.zero.xbzx.ui.notification.NotificationDB;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Generic session operations resolve an object's class through the registrations made in the
 * constructor, so an entity class that isn't registered here has no DAO for the base class to use.
 */
public class DaoSession extends AbstractDaoSession{
    /**
     * These are per-session copies of the DAO configurations, each carrying the table details and
     * identity scope its DAO uses. They are kept as fields so clear() can reach every scope after
     * construction.
     */
    private final DaoConfig orgInfoDaoConfig;
    private final DaoConfig studentInteractMessageCountDaoConfig;
    private final DaoConfig studyGroupDaoConfig;
    private final DaoConfig studyGroupDetailDaoConfig;
    private final DaoConfig studyGroupMoreDaoConfig;
    private final DaoConfig studyIdMessageDaoConfig;
    private final DaoConfig teacherSampleStatisticalDaoConfig;
    private final DaoConfig assistantshipDaoConfig;
    private final DaoConfig iMDataSyncStateDaoConfig;
    private final DaoConfig unSendMessageInfoDaoConfig;
    private final DaoConfig aoGroupDaoConfig;
    private final DaoConfig audioInfoDaoConfig;
    private final DaoConfig cardInfoDaoConfig;
    private final DaoConfig payOrderDaoConfig;
    private final DaoConfig picInfoDaoConfig;
    private final DaoConfig videoInfoDaoConfig;
    private final DaoConfig videoPlayRecordDaoConfig;
    private final DaoConfig aoMessageDaoConfig;
    private final DaoConfig studyGroupChatMessageDaoConfig;
    private final DaoConfig unReadActionMessageDaoConfig;
    private final DaoConfig unReadMessageDaoConfig;
    private final DaoConfig vipUserDaoConfig;
    private final DaoConfig aoStudentAppealDaoConfig;
    private final DaoConfig aoAuthenticationDaoConfig;
    private final DaoConfig aoTeacherCertificationDaoConfig;
    private final DaoConfig avatarInfoDaoConfig;
    private final DaoConfig subjectAbilityDaoConfig;
    private final DaoConfig systemNotifyDaoConfig;
    private final DaoConfig pushMessageInfoDaoConfig;
    /**
     * This config backs the DAO that the constructor registers under TaskInfo, not under a class
     * of its own name.
     */
    private final DaoConfig commonConfigDaoConfig;
    /**
     * This config backs the DAO that the constructor registers under ItemEntry.
     */
    private final DaoConfig newMessageInfoDaoConfig;
    private final DaoConfig notificationDBDaoConfig;

    /**
     * There is one DAO per entity type, built once in the constructor and handed out unchanged by
     * the getters. All callers of a session therefore share the same instances and the same
     * caches.
     */
    private final OrgInfoDao orgInfoDao;
    private final StudentInteractMessageCountDao studentInteractMessageCountDao;
    private final StudyGroupDao studyGroupDao;
    private final StudyGroupDetailDao studyGroupDetailDao;
    private final StudyGroupMoreDao studyGroupMoreDao;
    private final StudyIdMessageDao studyIdMessageDao;
    private final TeacherSampleStatisticalDao teacherSampleStatisticalDao;
    private final AssistantshipDao assistantshipDao;
    private final IMDataSyncStateDao iMDataSyncStateDao;
    private final UnSendMessageInfoDao unSendMessageInfoDao;
    private final AoGroupDao aoGroupDao;
    private final AudioInfoDao audioInfoDao;
    private final CardInfoDao cardInfoDao;
    private final PayOrderDao payOrderDao;
    private final PicInfoDao picInfoDao;
    private final VideoInfoDao videoInfoDao;
    private final VideoPlayRecordDao videoPlayRecordDao;
    private final AoMessageDao aoMessageDao;
    private final StudyGroupChatMessageDao studyGroupChatMessageDao;
    private final UnReadActionMessageDao unReadActionMessageDao;
    private final UnReadMessageDao unReadMessageDao;
    private final VipUserDao vipUserDao;
    private final AoStudentAppealDao aoStudentAppealDao;
    private final AoAuthenticationDao aoAuthenticationDao;
    private final AoTeacherCertificationDao aoTeacherCertificationDao;
    private final AvatarInfoDao avatarInfoDao;
    private final SubjectAbilityDao subjectAbilityDao;
    private final SystemNotifyDao systemNotifyDao;
    private final PushMessageInfoDao pushMessageInfoDao;
    /**
     * This field serves TaskInfo entities, as the registration below shows.
     */
    private final CommonConfigDao commonConfigDao;
    /**
     * This field serves ItemEntry entities.
     */
    private final NewMessageInfoDao newMessageInfoDao;
    private final NotificationDBDao notificationDBDao;

    /**
     * daoConfigMap must hold a DaoConfig for each of the 32 DAO classes used below. A missing
     * entry makes get return null, the clone() call then throws a NullPointerException, and no
     * session is created. The type argument decides which identity scope, if any, each copied
     * config receives.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class gets the database before any DAO exists, because Java requires the super
        // call to come first.
        super(db);
        // Cloning gives this session its own config object, so the identity scope set up on the
        // next line is not shared with the map's entry or with other sessions built from the same
        // map. For example, two sessions created from one map that each load the row with key 5
        // keep two separate cached objects for it.
        orgInfoDaoConfig = daoConfigMap.get(OrgInfoDao.class).clone();
        orgInfoDaoConfig.initIdentityScope(type);

        studentInteractMessageCountDaoConfig = daoConfigMap.get(StudentInteractMessageCountDao.class).clone();
        studentInteractMessageCountDaoConfig.initIdentityScope(type);

        studyGroupDaoConfig = daoConfigMap.get(StudyGroupDao.class).clone();
        studyGroupDaoConfig.initIdentityScope(type);

        studyGroupDetailDaoConfig = daoConfigMap.get(StudyGroupDetailDao.class).clone();
        studyGroupDetailDaoConfig.initIdentityScope(type);

        studyGroupMoreDaoConfig = daoConfigMap.get(StudyGroupMoreDao.class).clone();
        studyGroupMoreDaoConfig.initIdentityScope(type);

        studyIdMessageDaoConfig = daoConfigMap.get(StudyIdMessageDao.class).clone();
        studyIdMessageDaoConfig.initIdentityScope(type);

        teacherSampleStatisticalDaoConfig = daoConfigMap.get(TeacherSampleStatisticalDao.class).clone();
        teacherSampleStatisticalDaoConfig.initIdentityScope(type);

        assistantshipDaoConfig = daoConfigMap.get(AssistantshipDao.class).clone();
        assistantshipDaoConfig.initIdentityScope(type);

        iMDataSyncStateDaoConfig = daoConfigMap.get(IMDataSyncStateDao.class).clone();
        iMDataSyncStateDaoConfig.initIdentityScope(type);

        unSendMessageInfoDaoConfig = daoConfigMap.get(UnSendMessageInfoDao.class).clone();
        unSendMessageInfoDaoConfig.initIdentityScope(type);

        aoGroupDaoConfig = daoConfigMap.get(AoGroupDao.class).clone();
        aoGroupDaoConfig.initIdentityScope(type);

        audioInfoDaoConfig = daoConfigMap.get(AudioInfoDao.class).clone();
        audioInfoDaoConfig.initIdentityScope(type);

        cardInfoDaoConfig = daoConfigMap.get(CardInfoDao.class).clone();
        cardInfoDaoConfig.initIdentityScope(type);

        payOrderDaoConfig = daoConfigMap.get(PayOrderDao.class).clone();
        payOrderDaoConfig.initIdentityScope(type);

        picInfoDaoConfig = daoConfigMap.get(PicInfoDao.class).clone();
        picInfoDaoConfig.initIdentityScope(type);

        videoInfoDaoConfig = daoConfigMap.get(VideoInfoDao.class).clone();
        videoInfoDaoConfig.initIdentityScope(type);

        videoPlayRecordDaoConfig = daoConfigMap.get(VideoPlayRecordDao.class).clone();
        videoPlayRecordDaoConfig.initIdentityScope(type);

        aoMessageDaoConfig = daoConfigMap.get(AoMessageDao.class).clone();
        aoMessageDaoConfig.initIdentityScope(type);

        studyGroupChatMessageDaoConfig = daoConfigMap.get(StudyGroupChatMessageDao.class).clone();
        studyGroupChatMessageDaoConfig.initIdentityScope(type);

        unReadActionMessageDaoConfig = daoConfigMap.get(UnReadActionMessageDao.class).clone();
        unReadActionMessageDaoConfig.initIdentityScope(type);

        unReadMessageDaoConfig = daoConfigMap.get(UnReadMessageDao.class).clone();
        unReadMessageDaoConfig.initIdentityScope(type);

        vipUserDaoConfig = daoConfigMap.get(VipUserDao.class).clone();
        vipUserDaoConfig.initIdentityScope(type);

        aoStudentAppealDaoConfig = daoConfigMap.get(AoStudentAppealDao.class).clone();
        aoStudentAppealDaoConfig.initIdentityScope(type);

        aoAuthenticationDaoConfig = daoConfigMap.get(AoAuthenticationDao.class).clone();
        aoAuthenticationDaoConfig.initIdentityScope(type);

        aoTeacherCertificationDaoConfig = daoConfigMap.get(AoTeacherCertificationDao.class).clone();
        aoTeacherCertificationDaoConfig.initIdentityScope(type);

        avatarInfoDaoConfig = daoConfigMap.get(AvatarInfoDao.class).clone();
        avatarInfoDaoConfig.initIdentityScope(type);

        subjectAbilityDaoConfig = daoConfigMap.get(SubjectAbilityDao.class).clone();
        subjectAbilityDaoConfig.initIdentityScope(type);

        systemNotifyDaoConfig = daoConfigMap.get(SystemNotifyDao.class).clone();
        systemNotifyDaoConfig.initIdentityScope(type);

        pushMessageInfoDaoConfig = daoConfigMap.get(PushMessageInfoDao.class).clone();
        pushMessageInfoDaoConfig.initIdentityScope(type);

        commonConfigDaoConfig = daoConfigMap.get(CommonConfigDao.class).clone();
        commonConfigDaoConfig.initIdentityScope(type);

        newMessageInfoDaoConfig = daoConfigMap.get(NewMessageInfoDao.class).clone();
        newMessageInfoDaoConfig.initIdentityScope(type);

        notificationDBDaoConfig = daoConfigMap.get(NotificationDBDao.class).clone();
        // After this step all 32 configs are copies with their scopes in place, which the DAO
        // construction below depends on.
        notificationDBDaoConfig.initIdentityScope(type);

        // Each DAO is constructed from its prepared config, so this phase must follow the cloning
        // above. Each DAO also receives this session, still mid-construction, as its owner.
        orgInfoDao = new OrgInfoDao(orgInfoDaoConfig, this);
        studentInteractMessageCountDao = new StudentInteractMessageCountDao(studentInteractMessageCountDaoConfig, this);
        studyGroupDao = new StudyGroupDao(studyGroupDaoConfig, this);
        studyGroupDetailDao = new StudyGroupDetailDao(studyGroupDetailDaoConfig, this);
        studyGroupMoreDao = new StudyGroupMoreDao(studyGroupMoreDaoConfig, this);
        studyIdMessageDao = new StudyIdMessageDao(studyIdMessageDaoConfig, this);
        teacherSampleStatisticalDao = new TeacherSampleStatisticalDao(teacherSampleStatisticalDaoConfig, this);
        assistantshipDao = new AssistantshipDao(assistantshipDaoConfig, this);
        iMDataSyncStateDao = new IMDataSyncStateDao(iMDataSyncStateDaoConfig, this);
        unSendMessageInfoDao = new UnSendMessageInfoDao(unSendMessageInfoDaoConfig, this);
        aoGroupDao = new AoGroupDao(aoGroupDaoConfig, this);
        audioInfoDao = new AudioInfoDao(audioInfoDaoConfig, this);
        cardInfoDao = new CardInfoDao(cardInfoDaoConfig, this);
        payOrderDao = new PayOrderDao(payOrderDaoConfig, this);
        picInfoDao = new PicInfoDao(picInfoDaoConfig, this);
        videoInfoDao = new VideoInfoDao(videoInfoDaoConfig, this);
        videoPlayRecordDao = new VideoPlayRecordDao(videoPlayRecordDaoConfig, this);
        aoMessageDao = new AoMessageDao(aoMessageDaoConfig, this);
        studyGroupChatMessageDao = new StudyGroupChatMessageDao(studyGroupChatMessageDaoConfig, this);
        unReadActionMessageDao = new UnReadActionMessageDao(unReadActionMessageDaoConfig, this);
        unReadMessageDao = new UnReadMessageDao(unReadMessageDaoConfig, this);
        vipUserDao = new VipUserDao(vipUserDaoConfig, this);
        aoStudentAppealDao = new AoStudentAppealDao(aoStudentAppealDaoConfig, this);
        aoAuthenticationDao = new AoAuthenticationDao(aoAuthenticationDaoConfig, this);
        aoTeacherCertificationDao = new AoTeacherCertificationDao(aoTeacherCertificationDaoConfig, this);
        avatarInfoDao = new AvatarInfoDao(avatarInfoDaoConfig, this);
        subjectAbilityDao = new SubjectAbilityDao(subjectAbilityDaoConfig, this);
        systemNotifyDao = new SystemNotifyDao(systemNotifyDaoConfig, this);
        pushMessageInfoDao = new PushMessageInfoDao(pushMessageInfoDaoConfig, this);
        commonConfigDao = new CommonConfigDao(commonConfigDaoConfig, this);
        newMessageInfoDao = new NewMessageInfoDao(newMessageInfoDaoConfig, this);
        // Once this line runs, every DAO field is set, so the registrations below never pass a
        // null DAO.
        notificationDBDao = new NotificationDBDao(notificationDBDaoConfig, this);

        // Each call maps an entity class to its DAO in the base class. This mapping is how generic
        // calls on the session, such as insert or load, choose the DAO for an object's class.
        registerDao(OrgInfo.class, orgInfoDao);
        registerDao(StudentInteractMessageCount.class, studentInteractMessageCountDao);
        registerDao(StudyGroup.class, studyGroupDao);
        registerDao(StudyGroupDetail.class, studyGroupDetailDao);
        registerDao(StudyGroupMore.class, studyGroupMoreDao);
        registerDao(StudyIdMessage.class, studyIdMessageDao);
        registerDao(TeacherSampleStatistical.class, teacherSampleStatisticalDao);
        registerDao(Assistantship.class, assistantshipDao);
        registerDao(IMDataSyncState.class, iMDataSyncStateDao);
        registerDao(UnSendMessageInfo.class, unSendMessageInfoDao);
        registerDao(AoGroup.class, aoGroupDao);
        registerDao(AudioInfo.class, audioInfoDao);
        registerDao(CardInfo.class, cardInfoDao);
        registerDao(PayOrder.class, payOrderDao);
        registerDao(PicInfo.class, picInfoDao);
        registerDao(VideoInfo.class, videoInfoDao);
        registerDao(VideoPlayRecord.class, videoPlayRecordDao);
        registerDao(AoMessage.class, aoMessageDao);
        registerDao(StudyGroupChatMessage.class, studyGroupChatMessageDao);
        registerDao(UnReadActionMessage.class, unReadActionMessageDao);
        registerDao(UnReadMessage.class, unReadMessageDao);
        registerDao(VipUser.class, vipUserDao);
        registerDao(AoStudentAppeal.class, aoStudentAppealDao);
        registerDao(AoAuthentication.class, aoAuthenticationDao);
        registerDao(AoTeacherCertification.class, aoTeacherCertificationDao);
        registerDao(AvatarInfo.class, avatarInfoDao);
        registerDao(SubjectAbility.class, subjectAbilityDao);
        registerDao(SystemNotify.class, systemNotifyDao);
        registerDao(PushMessageInfo.class, pushMessageInfoDao);
        // TaskInfo objects resolve to commonConfigDao, so a generic session call given a TaskInfo
        // is carried out by that DAO.
        registerDao(TaskInfo.class, commonConfigDao);
        // Likewise, ItemEntry objects resolve to newMessageInfoDao.
        registerDao(ItemEntry.class, newMessageInfoDao);
        registerDao(NotificationDB.class, notificationDBDao);
    }

    /**
     * Empties the cached entity objects in every identity scope without touching any database
     * rows. After this, a load reads the row again and builds a fresh object, so references held
     * from before no longer match what the session returns. A config set up with no identity scope
     * has nothing to clear. Each scope was created separately in the constructor, so the order of
     * the calls below has no effect.
     */
    public void clear() {
        orgInfoDaoConfig.clearIdentityScope();
        studentInteractMessageCountDaoConfig.clearIdentityScope();
        studyGroupDaoConfig.clearIdentityScope();
        studyGroupDetailDaoConfig.clearIdentityScope();
        studyGroupMoreDaoConfig.clearIdentityScope();
        studyIdMessageDaoConfig.clearIdentityScope();
        teacherSampleStatisticalDaoConfig.clearIdentityScope();
        assistantshipDaoConfig.clearIdentityScope();
        iMDataSyncStateDaoConfig.clearIdentityScope();
        unSendMessageInfoDaoConfig.clearIdentityScope();
        aoGroupDaoConfig.clearIdentityScope();
        audioInfoDaoConfig.clearIdentityScope();
        cardInfoDaoConfig.clearIdentityScope();
        payOrderDaoConfig.clearIdentityScope();
        picInfoDaoConfig.clearIdentityScope();
        videoInfoDaoConfig.clearIdentityScope();
        videoPlayRecordDaoConfig.clearIdentityScope();
        aoMessageDaoConfig.clearIdentityScope();
        studyGroupChatMessageDaoConfig.clearIdentityScope();
        unReadActionMessageDaoConfig.clearIdentityScope();
        unReadMessageDaoConfig.clearIdentityScope();
        vipUserDaoConfig.clearIdentityScope();
        aoStudentAppealDaoConfig.clearIdentityScope();
        aoAuthenticationDaoConfig.clearIdentityScope();
        aoTeacherCertificationDaoConfig.clearIdentityScope();
        avatarInfoDaoConfig.clearIdentityScope();
        subjectAbilityDaoConfig.clearIdentityScope();
        systemNotifyDaoConfig.clearIdentityScope();
        pushMessageInfoDaoConfig.clearIdentityScope();
        commonConfigDaoConfig.clearIdentityScope();
        newMessageInfoDaoConfig.clearIdentityScope();
        notificationDBDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter here and below returns the single instance built in the constructor, never a new
     * one.
     */
    public OrgInfoDao getOrgInfoDao() {
        return orgInfoDao;
    }

    public StudentInteractMessageCountDao getStudentInteractMessageCountDao() {
        return studentInteractMessageCountDao;
    }

    public StudyGroupDao getStudyGroupDao() {
        return studyGroupDao;
    }

    public StudyGroupDetailDao getStudyGroupDetailDao() {
        return studyGroupDetailDao;
    }

    public StudyGroupMoreDao getStudyGroupMoreDao() {
        return studyGroupMoreDao;
    }

    public StudyIdMessageDao getStudyIdMessageDao() {
        return studyIdMessageDao;
    }

    public TeacherSampleStatisticalDao getTeacherSampleStatisticalDao() {
        return teacherSampleStatisticalDao;
    }

    public AssistantshipDao getAssistantshipDao() {
        return assistantshipDao;
    }

    /**
     * This returns the DAO registered for IMDataSyncState entities.
     */
    public IMDataSyncStateDao getIMDataSyncStateDao() {
        return iMDataSyncStateDao;
    }

    public UnSendMessageInfoDao getUnSendMessageInfoDao() {
        return unSendMessageInfoDao;
    }

    public AoGroupDao getAoGroupDao() {
        return aoGroupDao;
    }

    public AudioInfoDao getAudioInfoDao() {
        return audioInfoDao;
    }

    public CardInfoDao getCardInfoDao() {
        return cardInfoDao;
    }

    public PayOrderDao getPayOrderDao() {
        return payOrderDao;
    }

    public PicInfoDao getPicInfoDao() {
        return picInfoDao;
    }

    public VideoInfoDao getVideoInfoDao() {
        return videoInfoDao;
    }

    public VideoPlayRecordDao getVideoPlayRecordDao() {
        return videoPlayRecordDao;
    }

    public AoMessageDao getAoMessageDao() {
        return aoMessageDao;
    }

    public StudyGroupChatMessageDao getStudyGroupChatMessageDao() {
        return studyGroupChatMessageDao;
    }

    public UnReadActionMessageDao getUnReadActionMessageDao() {
        return unReadActionMessageDao;
    }

    public UnReadMessageDao getUnReadMessageDao() {
        return unReadMessageDao;
    }

    public VipUserDao getVipUserDao() {
        return vipUserDao;
    }

    public AoStudentAppealDao getAoStudentAppealDao() {
        return aoStudentAppealDao;
    }

    public AoAuthenticationDao getAoAuthenticationDao() {
        return aoAuthenticationDao;
    }

    public AoTeacherCertificationDao getAoTeacherCertificationDao() {
        return aoTeacherCertificationDao;
    }

    public AvatarInfoDao getAvatarInfoDao() {
        return avatarInfoDao;
    }

    public SubjectAbilityDao getSubjectAbilityDao() {
        return subjectAbilityDao;
    }

    public SystemNotifyDao getSystemNotifyDao() {
        return systemNotifyDao;
    }

    public PushMessageInfoDao getPushMessageInfoDao() {
        return pushMessageInfoDao;
    }

    /**
     * This returns the DAO the constructor registered for TaskInfo entities.
     */
    public CommonConfigDao getCommonConfigDao() {
        return commonConfigDao;
    }

    /**
     * This returns the DAO the constructor registered for ItemEntry entities.
     */
    public NewMessageInfoDao getNewMessageInfoDao() {
        return newMessageInfoDao;
    }

    /**
     * The last getter returns the DAO for NotificationDB entities, whose cache clear() empties
     * along with all the others.
     */
    public NotificationDBDao getNotificationDBDao() {
        return notificationDBDao;
    }
}
