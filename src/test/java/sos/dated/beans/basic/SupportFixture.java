package sos.dated.beans.basic;

import sos.dated.beans.Recorder;

/** A bean's supports, undated and dated, with a recorder ready to be registered, as the tests share them. */
abstract class SupportFixture {
    final Object bean = new Object();
    final BasicAttributeListenerSupport<Integer> undatedListeners = new BasicAttributeListenerSupport<Integer>();
    final BasicAttributeConstraintSupport<Integer> undatedConstraints = new BasicAttributeConstraintSupport<Integer>();
    final BasicDatedAttributeListenerSupport<Integer> listeners =
            new BasicDatedAttributeListenerSupport<Integer>();
    final BasicDatedAttributeConstraintSupport<Integer> constraints =
            new BasicDatedAttributeConstraintSupport<Integer>();
    final Recorder<Integer> recorder = new Recorder<Integer>();
}
