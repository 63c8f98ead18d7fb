package cn.xiaoneng.coreapi;

/**
 * What the visitor is typing, sent ahead so that the agent can prepare an answer.
 */
public class PredictMessageBody {
}
