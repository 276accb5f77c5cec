/*
 * Groups evaluation tags into a positive and a negative list of PraiseInfo, as returned by the
 * getCommentTags and getJudgeLabelList calls in EvaluationApi. A list missing from the response
 * stays null, so callers must check before iterating.
 */
package com.zero.xbzx.api.evaluation;

import java.util.List;

/**
 * @Desc 评论标签结果返回
 */
public class CommentTagsResult {
    private List<PraiseInfo> goodPraise;//好评列表
    private List<PraiseInfo> badPraise;//差评列表

    public List<PraiseInfo> getBadPraise() {
        return badPraise;
    }

    public List<PraiseInfo> getGoodPraise() {
        return goodPraise;
    }

    public void setBadPraise(List<PraiseInfo> badPraise) {
        this.badPraise = badPraise;
    }

    public void setGoodPraise(List<PraiseInfo> goodPraise) {
        this.goodPraise = goodPraise;
    }

    @Override
    public String toString() {
        return "CommentTagsResult{" +
                "GoodPraise=" + goodPraise +
                ", BadPraise=" + badPraise +
                '}';
    }
}
